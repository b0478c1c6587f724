/*
 * Shows a list of favorite doctors in a RecyclerView, one row per SmallFavoriteDto. Each bind
 * fills a row from the item's doctor: name, specialty, price, address and two images fetched from
 * Constants.domain_Url joined with a path. The booking button and rating bar are shown or hidden
 * per doctor. Delete and book taps are passed to Favorites_Interface with the string "doctor".
 * updateAdapter swaps in a new list and redraws every row.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.DownloadImageTask
import com.solvanix.tabebapp.interfaces.Favorites_Interface
import com.solvanix.tabebapp.models.SmallFavoriteDto
import com.iarcuschin.simpleratingbar.SimpleRatingBar

/**
 * items is a var so updateAdapter can replace the whole list.
 */
class FavoritesAdapter(val context: Context, val _interface: Favorites_Interface, var items: ArrayList<SmallFavoriteDto>) : RecyclerView.Adapter<FavoritesAdapter.ViewHolder>() {

    /**
     * One inflater is created from the context and reused for every row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesAdapter.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.row_fav_doctors, parent, false)
        return FavoritesAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavoritesAdapter.ViewHolder, position: Int) {


        if (items[position].doctor != null) {
            holder.row_favDoctors_txtDoctorName.text = items[position].doctor.name
            holder.row_favDoctors_txtSpecialtyName.text = items[position].doctor.specialty.name
            holder.row_favDoctors_txtPrice.text = items[position].doctor.examinationPrice.toString()

            holder.row_favDoctors_txtDistance.text = items[position].doctor.address

            // The URL is plain string concatenation, so avatarPath must fit directly after
            // domain_Url; the doctor image gets 100, 100 and the specialty image below gets 20,
            // 20.
            val url = Constants.domain_Url + items[position].doctor.avatarPath
            DownloadImageTask(context, holder.row_favDoctors_imagDoctor, url, 100, 100).execute()

            val urlSpic = Constants.domain_Url + items[position].doctor.specialty.avatarPath
            DownloadImageTask(context, holder.row_favDoctors_imageSpic, urlSpic, 20, 20).execute()


            // Both branches set visibility because holders are reused, so a GONE left by an
            // earlier row would otherwise stay.
            if (!items[position].doctor.allowReservation) {
                holder.row_favDoctors_btn_book.visibility = View.GONE
            } else {
                holder.row_favDoctors_btn_book.visibility = View.VISIBLE
            }

            // Every row here is already a favorite, so the delete icon is shown and the add icon
            // hidden.
            holder.row_favDoctors_imagDeleteFromFave.visibility = View.VISIBLE
            holder.row_favDoctors_imagAddToFav.visibility = View.GONE
            // A totalRate of 0 hides the bar; a totalRate of 4 shows it with a rating of 4.0f.
            if (items[position].doctor.totalRate > 0) {
                holder.row_favDoctors_Rate.visibility = View.VISIBLE
                holder.row_favDoctors_Rate.rating = items[position].doctor.totalRate.toFloat()
            } else {
                holder.row_favDoctors_Rate.visibility = View.GONE

            }

        }



        // The lambda captures the position from this bind; delete sends the favorite's own id.
        holder.row_favDoctors_imagDeleteFromFave.setOnClickListener(View.OnClickListener {
            if (items[position].doctor != null) {
                _interface.deleteFromFav(items[position].id, "doctor")
            }
        })

        // Booking sends doctorId rather than the favorite's id.
        holder.row_favDoctors_btn_book.setOnClickListener {
            if (items[position].doctor != null) {
                _interface.clickToBook(items[position].doctorId, "doctor")
            }
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun updateAdapter(list: ArrayList<SmallFavoriteDto>) {
        // The given list is stored by reference, and notifyDataSetChanged rebinds all rows.
        this.items= list
        notifyDataSetChanged()

    }

    /**
     * Views are looked up once per holder; each !! throws when the row is created if the layout
     * lacks that id.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var row_favDoctors_imagDoctor = view.findViewById<ImageView>(R.id.row_favDoctors_imagDoctor)!!
        var row_favDoctors_imagDeleteFromFave = view.findViewById<ImageView>(R.id.row_favDoctors_imagDeleteFromFave)!!
        var row_favDoctors_txtDoctorName = view.findViewById<TextView>(R.id.row_favDoctors_txtDoctorName)!!
        var row_favDoctors_txtSpecialtyName = view.findViewById<TextView>(R.id.row_favDoctors_txtSpecialtyName)!!
        var row_favDoctors_txtPrice = view.findViewById<TextView>(R.id.row_favDoctors_txtPrice)!!
        var row_favDoctors_btn_book = view.findViewById<Button>(R.id.row_favDoctors_btn_book)!!
        var row_favDoctors_imagAddToFav = view.findViewById<ImageView>(R.id.row_favDoctors_imagAddToFav)!!
        var row_favDoctors_imageSpic = view.findViewById<ImageView>(R.id.row_favDoctors_imageSpic)!!
        var row_favDoctors_Rate = view.findViewById<SimpleRatingBar>(R.id.row_favDoctors_Rate)!!
        var row_favDoctors_txtDistance = view.findViewById<TextView>(R.id.row_favDoctors_txtDistance)!!
    }

}
