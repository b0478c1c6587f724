/*
 * Shows ApiOfferDto offers as row_best_sale cards in a RecyclerView and sends taps back through
 * Offers_Interface. onBindViewHolder fills each row from items by position, choosing the category
 * label, price texts, rating visibility, image and favourite icon for each offer. Taps on the
 * favourite icons and the book button pass that offer's id to the interface. items is the state
 * every row reads; updateAdapter either swaps it and redraws all rows, or asks for one row to be
 * redrawn.
 */
package com.solvanix.tabebapp.adapters

import android.annotation.SuppressLint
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
import com.solvanix.tabebapp.interfaces.Offers_Interface
import com.solvanix.tabebapp.models.ApiOfferDto
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.squareup.picasso.Picasso

import java.util.ArrayList

class BestSaleAdapter(
    val context: Context,
    var items: ArrayList<ApiOfferDto>,
    val _interface: Offers_Interface,
    val flag: String
) :
    RecyclerView.Adapter<BestSaleAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = inflater.inflate(R.layout.row_best_sale, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        holder.txtOfferName.text = items[position].offerName
        holder.txtCategoryName.text = items[position].parentCategoryName

        // The label is built from two fields: parent "Dental" with category "Cleaning" gives
        // "Dental - Cleaning", an empty parent gives just "Cleaning", and a null or empty category
        // keeps the parent name set above.
        if (items[position].categoryName != null && items[position].categoryName != "") {
            if (items[position].parentCategoryName != null && items[position].parentCategoryName != "") {
                holder.txtCategoryName.text =
                    items[position].parentCategoryName + " - " + items[position].categoryName
            } else {
                holder.txtCategoryName.text = items[position].categoryName
            }
        }

        holder.txtDoctorName.text = items[position].doctorName
        // Discount, price and after-discount values all go through Global.deleteZeroFromDouble
        // before display, and the discount also gets a % suffix.
        holder.txtPersient.text = Global.deleteZeroFromDouble(items[position].discount) + "%"
        holder.txtOfferPrice.text = Global.deleteZeroFromDouble(items[position].price)
        // The flag is OR-ed into the existing paint flags, so the other flags stay set.
        holder.txtOfferPrice.paintFlags = holder.txtOfferPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.txtOfferAfterDiscount.text =
            Global.deleteZeroFromDouble(items[position].afterDiscount)
        // Only when flag is not "offers" are the row's params replaced with full parent width and
        // wrapped height; with "offers" the layout's own sizes apply.
        if (this.flag != "offers") {
            holder.layoutRowOffer.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // A totalRate of 0 or less hides the bar and its space.
        if (items[position].totalRate > 0) {
            holder.rate.visibility = View.VISIBLE
            holder.rate.rating = items[position].totalRate.toFloat()
        } else {
            holder.rate.visibility = View.GONE
        }

        // The path is domain_Url with the relative offerImage appended. With no image, a load
        // still pending for a recycled row is cancelled and the layout's ic_offer shows.
        if (items[position].offerImage != null && items[position].offerImage != "") {
            val imagePath: String = Constants.domain_Url + items[position].offerImage
            Picasso.get().load(imagePath).into(holder.imgLarge)
        } else {
            Picasso.get().cancelRequest(holder.imgLarge)
            holder.imgLarge.setImageResource(R.drawable.ic_offer)
        }

        // Both icons call addToFav with the bound position and the id as a Long; isFavorite below
        // decides which icon is visible.
        holder.imagAddToFav.setOnClickListener {
            _interface.addToFav(position, items[position].id.toLong())
        }

        holder.imagDeleteFromFave.setOnClickListener {
            _interface.addToFav(position, items[position].id.toLong())
        }

        if (items[position].isFavorite) {
            holder.imagDeleteFromFave.visibility = View.VISIBLE
            holder.imagAddToFav.visibility = View.GONE
        } else {
            holder.imagDeleteFromFave.visibility = View.GONE
            holder.imagAddToFav.visibility = View.VISIBLE

        }

        holder.btnBook.setOnClickListener {
            _interface.clickToBook(items[position].id)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Keeps the given list reference and rebinds every row.
     */
    fun updateAdapter(list: ArrayList<ApiOfferDto>) {
        this.items = list
        notifyDataSetChanged()
    }

    /**
     * Rebinds only the row at position, with offer as the payload; the row is still drawn from
     * items, so that index must already hold the new data.
     */
    fun updateAdapter(position: Int, offer: ApiOfferDto) {
        notifyItemChanged(position, offer)
    }

    /**
     * Finds each row view once, when the row is inflated, so binding doesn't search the layout
     * again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imgCategory: ImageView = view.findViewById(R.id.imgCategory)
        var txtOfferAfterDiscount: TextView = view.findViewById(R.id.txtOfferAfterDiscount)
        var imagAddToFav: ImageView = view.findViewById(R.id.imagAddToFav)
        var txtCategoryName: TextView = view.findViewById(R.id.txtCategoryName)
        var txtOfferName: TextView = view.findViewById(R.id.txtOfferName)
        var txtPersient: TextView = view.findViewById(R.id.txtPersient)
        var imagDeleteFromFave: ImageView = view.findViewById(R.id.imagDeleteFromFave)
        var btnBook: Button = view.findViewById(R.id.btnBook)
        var rate: SimpleRatingBar = view.findViewById(R.id.rate)
        var imgLarge: ImageView = view.findViewById(R.id.imgLarge)
        var txtDoctorName: TextView = view.findViewById(R.id.txtDoctorName)
        var txtOfferPrice: TextView = view.findViewById(R.id.txtOfferPrice)
        var layoutRowOffer: LinearLayout = view.findViewById(R.id.layoutRowOffer)
    }
}
