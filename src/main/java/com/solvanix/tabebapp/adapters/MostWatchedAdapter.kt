/*
 * Binds offer records into RecyclerView rows, filling in the name, prices, discount, category,
 * doctor, rating, image and favourite state from the ApiOfferDto at each position. The list is
 * held in items. updateAdapter(list) replaces the whole list, and updateAdapter(position, offer)
 * redraws a single row. Favourite and book taps are not handled here but passed to the
 * Offers_Interface given at construction, keyed by the row position and the offer id.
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
import com.solvanix.tabebapp.interfaces.Offers_Interface
import com.solvanix.tabebapp.models.ApiOfferDto
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.squareup.picasso.Picasso

import java.util.ArrayList

class MostWatchedAdapter(
    val context: Context,
    var items: ArrayList<ApiOfferDto>,
    val _interface: Offers_Interface,
    val flag: String
) : RecyclerView.Adapter<MostWatchedAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.row_best_sale, parent, false))

    /**
     * Every view is set on every bind, including both branches of each condition, because the
     * holder may be recycled from another offer and would otherwise keep that offer's text,
     * visibility or listeners.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.txtOfferName.text = items[position].offerName
        holder.txtofferPrice.text = Global.deleteZeroFromDouble(items[position].afterDiscount)
        holder.txtCategoryName.text = items[position].parentCategoryName
        // With parent "Dental" and category "Whitening" the label becomes "Dental - Whitening".
        // With an empty parent it is just "Whitening". With a null or empty category, the parent
        // name set just above stays.
        if (items[position].categoryName != null && items[position].categoryName != "") {
            if (items[position].parentCategoryName != null && items[position].parentCategoryName != "") {
                holder.txtCategoryName.text =
                    items[position].parentCategoryName + " - " + items[position].categoryName
            } else {
                holder.txtCategoryName.text = items[position].categoryName
            }
        }
        holder.txtDoctorName.text = items[position].doctorName

        // The percent sign is appended after formatting, so the helper only receives the number.
        holder.txtPersient.text = Global.deleteZeroFromDouble(items[position].discount) + "%"
        // price goes into txtOfferOldPrice, which is bound to R.id.txtOfferPrice. afterDiscount
        // goes into txtofferPrice, which is bound to R.id.txtOfferAfterDiscount.
        holder.txtOfferOldPrice.text = Global.deleteZeroFromDouble(items[position].price)
        // OR-ing keeps any flags the layout already set and makes repeated binds harmless, since
        // setting the strike-through bit twice changes nothing.
        holder.txtOfferOldPrice.paintFlags = holder.txtOfferOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG


        // Only a positive totalRate shows the bar. Zero or less hides it with GONE, so it takes no
        // space in the row.
        if (items[position].totalRate > 0) {
            holder.rate.visibility = View.VISIBLE
            holder.rate.rating = items[position].totalRate.toFloat()
        } else {
            holder.rate.visibility = View.GONE
        }

        // A null or empty path falls through to the placeholder. Otherwise the path is appended to
        // Constants.domain_Url to form the load address.
        if (items[position].offerImage != null && items[position].offerImage != "") {
            val linkImage = Constants.domain_Url + items[position].offerImage
            Picasso.get()
                .load(linkImage)
                .into(holder.imgLarge)
        } else {
            // Cancelling first stops a load still pending from when this holder showed another
            // offer from replacing the placeholder later.
            Picasso.get().cancelRequest(holder.imgLarge)
            holder.imgLarge.setImageResource(R.drawable.ic_offer)
        }
        // Listeners capture the position at bind time but read items at tap time, so the list must
        // not shift between bind and tap without a rebind.
        holder.imagAddToFav.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _interface.addToFav(position, items[position].id.toLong())
            }
        })

        holder.imagDeleteFromFave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _interface.addToFav(position, items[position].id.toLong())
            }
        })

        // Exactly one of the two favourite icons is visible, chosen by isFavorite.
        if (!items[position].isFavorite) {
            holder.imagDeleteFromFave.visibility = View.GONE
            holder.imagAddToFav.visibility = View.VISIBLE
        } else {
            holder.imagDeleteFromFave.visibility = View.VISIBLE
            holder.imagAddToFav.visibility = View.GONE
        }


        holder.btnBook.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _interface.clickToBook(items[position].id)
            }
        })

    }

    override fun getItemCount() = items.size

    /**
     * Swaps the list reference rather than copying into it, then redraws every row, so the
     * caller's own list is what the adapter shows afterwards.
     */
    fun updateAdapter(list: ArrayList<ApiOfferDto>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * The offer is sent only as a payload. Because no payload-aware bind is overridden,
     * RecyclerView's default rebinds the row from items[position], so the caller must already have
     * put the changed offer into the list.
     */
    fun updateAdapter(position: Int, offer: ApiOfferDto) {
        notifyItemChanged(position, offer)
    }

    /**
     * Each row view is looked up once per inflated layout, so binds avoid repeated findViewById
     * calls.
     */
    class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var imgCategory: ImageView = itemLayoutView.findViewById(R.id.imgCategory)
        var txtofferPrice: TextView = itemLayoutView.findViewById(R.id.txtOfferAfterDiscount)
        var imagAddToFav: ImageView = itemLayoutView.findViewById(R.id.imagAddToFav)
        var txtCategoryName: TextView = itemLayoutView.findViewById(R.id.txtCategoryName)
        var txtOfferName: TextView = itemLayoutView.findViewById(R.id.txtOfferName)
        var txtPersient: TextView = itemLayoutView.findViewById(R.id.txtPersient)
        var imagDeleteFromFave: ImageView = itemLayoutView.findViewById(R.id.imagDeleteFromFave)
        var btnBook: Button = itemLayoutView.findViewById(R.id.btnBook)
        var rate: SimpleRatingBar = itemLayoutView.findViewById(R.id.rate)
        var imgLarge: ImageView = itemLayoutView.findViewById(R.id.imgLarge)
        var txtDoctorName: TextView = itemLayoutView.findViewById(R.id.txtDoctorName)
        var txtOfferOldPrice: TextView = itemLayoutView.findViewById(R.id.txtOfferPrice)
        var layoutRowOffer: LinearLayout = itemLayoutView.findViewById(R.id.layoutRowOffer)

    }
}
