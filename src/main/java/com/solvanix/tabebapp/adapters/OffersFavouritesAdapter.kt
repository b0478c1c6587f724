/*
 * Fills row_best_sale rows from SmallFavoriteDto items, drawing each row's fields from the nested
 * offer. A row shows the offer name, a category label, the doctor, the discount percent, the
 * original price struck through, the price after discount, an optional doctor rating and an image.
 * Every row hides the add control and shows the delete control. Delete and book taps go to
 * Favorites_Interface, tagged "offer". updateAdapter swaps in a whole new list and redraws every
 * row.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Favorites_Interface
import com.solvanix.tabebapp.models.SmallFavoriteDto
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.squareup.picasso.Picasso

import java.util.ArrayList

class OffersFavouritesAdapter(val context: Context,val _interface: Favorites_Interface, var items: ArrayList<SmallFavoriteDto>) : RecyclerView.Adapter<OffersFavouritesAdapter.ViewHolder>() {

    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OffersFavouritesAdapter.ViewHolder {
        val view = inflater.inflate(R.layout.row_best_sale, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: OffersFavouritesAdapter.ViewHolder, position: Int) {

        holder.txtOfferName.text = items[position].offer.name


        // The label starts as parentCategory and changes only when name is non-empty. It becomes
        // "parent - name" when parentCategory is also non-empty, otherwise just name. For example,
        // parent "Dental" and name "Cleaning" gives "Dental - Cleaning", while an empty name
        // leaves parentCategory alone.
        holder.txtCategoryName.text = items[position].offer.category.parentCategory
        if (items[position].offer.category.name != null && items[position].offer.category.name != "") {
            if (items[position].offer.category.parentCategory != null && items[position].offer.category.parentCategory != "") {
                holder.txtCategoryName.text =
                    items[position].offer.category.parentCategory + " - " + items[position]
                        .offer.category.name

            } else {
                holder.txtCategoryName.text = items[position].offer.category.name

            }
        }

        holder.txtDoctorName.text = items[position].offer.doctor.name
        holder.txtPersient.text = Global.deleteZeroFromDouble(items[position].offer.discount) + "%"
        holder.txtOfferPrice.text = Global.deleteZeroFromDouble(items[position].offer.price)
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the TextView's other paint flags, so the original
        // price is drawn crossed out beside the discounted price.
        holder.txtOfferPrice.paintFlags = holder.txtOfferPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.txtOfferAfterDiscount.text = Global.calPriceAfterDiscount(items[position].offer.price, items[position].offer.discount)


        // This replaces whatever layout params the inflated root had with full width and content
        // height, on every bind.
        holder.layoutRowOffer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The rating bar shows only when the doctor's totalRate is above zero. A zero or negative
        // value sets it to GONE, so it takes no space in the row.
        if (items[position].offer.doctor.totalRate > 0) {
            holder.rate.visibility = View.VISIBLE
            holder.rate.rating = items[position].offer.doctor.totalRate
        } else {
            holder.rate.visibility = View.GONE
        }

        // fullFilePath is treated as relative and appended to Constants.domain_Url. When it is
        // null or empty, any pending Picasso load into this recycled ImageView is cancelled first.
        // Without that, a load started for an earlier row could finish later and replace the
        // placeholder.
        if (items[position].offer.fullFilePath != null && items[position].offer.fullFilePath != "" ) {
            var path = Constants.domain_Url + items[position].offer.fullFilePath
            Picasso.get().load(path).into(holder.imgLarge)
        } else {
            Picasso.get().cancelRequest(holder.imgLarge)
            holder.imgLarge.setImageResource(R.drawable.ic_offer)
        }



        // Both visibilities are set on each bind, so a reused holder always ends with add hidden
        // and delete shown.
        holder.imagAddToFav.visibility = View.GONE
        holder.imagDeleteFromFave.visibility = View.VISIBLE
        holder.imagDeleteFromFave.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Delete passes the item's own id, while booking below passes offerId. Both calls
                // use the type string "offer".
                _interface.deleteFromFav(items[position].id, "offer")
            }
        })
        holder.btnBook.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                _interface.clickToBook(items[position].offerId, "offer")
            }
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Views are found once, when the holder is created, and onBindViewHolder reuses these
     * references for every row bound to this holder.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        var imgCategory: ImageView
        var txtOfferAfterDiscount: TextView
        var imagAddToFav: ImageView
        var txtCategoryName: TextView
        var txtOfferName: TextView
        var txtPersient: TextView
        var imagDeleteFromFave: ImageView
        var btnBook: Button
        var rate: SimpleRatingBar
        var imgLarge:ImageView
        var txtDoctorName: TextView
        var txtOfferPrice: TextView
        var layoutRowOffer: LinearLayout

        constructor(view: View) : super(view) {
            imgCategory = view.findViewById(R.id.imgCategory)
            txtOfferAfterDiscount = view.findViewById(R.id.txtOfferAfterDiscount)
            imagAddToFav = view.findViewById(R.id.imagAddToFav)
            txtCategoryName = view.findViewById(R.id.txtCategoryName)
            txtOfferName = view.findViewById(R.id.txtOfferName)
            txtPersient = view.findViewById(R.id.txtPersient)
            imagDeleteFromFave = view.findViewById(R.id.imagDeleteFromFave)
            btnBook = view.findViewById(R.id.btnBook)
            rate = view.findViewById(R.id.rate)
            imgLarge = view.findViewById(R.id.imgLarge)
            txtDoctorName = view.findViewById(R.id.txtDoctorName)
            txtOfferPrice = view.findViewById(R.id.txtOfferPrice)
            layoutRowOffer = view.findViewById(R.id.layoutRowOffer)
        }
    }



    /**
     * This stores the given list reference as items and rebinds all rows. Later edits to that same
     * list appear only after another notify call.
     */
    fun updateAdapter(list : ArrayList<SmallFavoriteDto>){
        this.items = list;
        notifyDataSetChanged()
    }
}
