/*
 * Shows doctor records in a RecyclerView. Each ApiDoctorDto in items is bound into a
 * row_fav_doctors layout held by a ViewHolder, which fills in text, two Picasso images, a rating
 * and visibility toggles. Taps on the favorite icons, the book button and the location icon go to
 * the Doctors_Interface passed in, carrying the row position, the doctor id or the coordinates.
 * Callers refresh the rows through the two updateAdapter overloads.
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
import com.solvanix.tabebapp.interfaces.Doctors_Interface
import com.solvanix.tabebapp.models.ApiDoctorDto
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.squareup.picasso.Picasso
import java.util.ArrayList

class DoctorsAdapter(
    val context: Context,
    val _interface: Doctors_Interface,
    var items: ArrayList<ApiDoctorDto>
) : RecyclerView.Adapter<DoctorsAdapter.ViewHolder>() {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view: View = inflater.inflate(R.layout.row_fav_doctors, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.row_favDoctors_txtDoctorName.text = items[position].name
        holder.row_favDoctors_txtSpecialtyName.text = items[position].specialtyName
        holder.row_favDoctors_txtPrice.text = items[position].examinationPrice.toString()
        // The distance view is filled with the address text as given.
        holder.row_favDoctors_txtDistance.text = items[position].address

        // Avatar paths are appended directly to Constants.domain_Url, and no separator is inserted
        // between them.
        val doctorImg = Constants.domain_Url + items[position].avatar
        Picasso.get().load(doctorImg).resize(150, 150).into(holder.row_favDoctors_imagDoctor)
        val specialtyImg = Constants.domain_Url + items[position].specialtyAvatar
        Picasso.get().load(specialtyImg).resize(35,35).into(holder.row_favDoctors_imageSpic)

        // Both branches set visibility explicitly because a recycled holder still carries the
        // previous row's state.
        if (!items[position].allowReservation) {
            holder.row_favDoctors_btn_book.visibility = View.GONE
        } else {
            holder.row_favDoctors_btn_book.visibility = View.VISIBLE
        }

        // Only one of the two favorite icons is visible at a time, chosen by isFavorite.
        if (!items[position].isFavorite) {
            holder.row_favDoctors_imagDeleteFromFave.visibility = View.GONE
            holder.row_favDoctors_imagAddToFav.visibility = View.VISIBLE
        } else {
            holder.row_favDoctors_imagDeleteFromFave.visibility = View.VISIBLE
            holder.row_favDoctors_imagAddToFav.visibility = View.GONE
        }

        // The bar is shown only for a positive rating, so a totalRate of 0 hides it and 3.5 shows
        // 3.5.
        if (items[position].totalRate > 0) {
            holder.row_favDoctors_Rate.visibility = View.VISIBLE
            holder.row_favDoctors_Rate.rating = items[position].totalRate
        } else {
            holder.row_favDoctors_Rate.visibility = View.GONE
        }

        // The position is captured when the row is bound. Both favorite icons report through
        // addToFav with that position and the doctor id.
        holder.row_favDoctors_imagAddToFav.setOnClickListener {
            _interface.addToFav(position, items[position].id)
        }

        holder.row_favDoctors_imagDeleteFromFave.setOnClickListener {
            _interface.addToFav(position, items[position].id)
        }

        holder.row_favDoctors_btn_book.setOnClickListener { _interface.clickToBook(items[position].id) }

        holder.img_location.setOnClickListener {
            _interface.openLocation(items[position].latitude, items[position].longitude)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Views are looked up once per inflated row, so binding does no findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var row_favDoctors_imagDoctor: ImageView = view.findViewById(R.id.row_favDoctors_imagDoctor)
        var row_favDoctors_imagDeleteFromFave: ImageView = view.findViewById(R.id.row_favDoctors_imagDeleteFromFave)
        var row_favDoctors_txtDoctorName: TextView = view.findViewById(R.id.row_favDoctors_txtDoctorName)
        var row_favDoctors_txtSpecialtyName: TextView = view.findViewById(R.id.row_favDoctors_txtSpecialtyName)
        var row_favDoctors_txtPrice: TextView = view.findViewById(R.id.row_favDoctors_txtPrice)
        var row_favDoctors_btn_book: Button = view.findViewById(R.id.row_favDoctors_btn_book)
        var row_favDoctors_imagAddToFav: ImageView = view.findViewById(R.id.row_favDoctors_imagAddToFav)
        var row_favDoctors_imageSpic: ImageView = view.findViewById(R.id.row_favDoctors_imageSpic)
        var row_favDoctors_Rate: SimpleRatingBar = view.findViewById(R.id.row_favDoctors_Rate)
        var row_favDoctors_txtDistance: TextView = view.findViewById(R.id.row_favDoctors_txtDistance)
        var img_location: ImageView = view.findViewById(R.id.img_location)
    }

    /**
     * The given list is stored as is, without copying. notifyDataSetChanged then rebinds every
     * visible row.
     */
    fun updateAdapter(list: ArrayList<ApiDoctorDto>) {
        this.items = list
        notifyDataSetChanged()
    }

    fun updateAdapter(position: Int, doctor: ApiDoctorDto) {
        // The doctor is passed only as a payload. The default payload bind calls
        // onBindViewHolder(holder, position), which reads items[position], so the caller must have
        // already updated that entry.
        notifyItemChanged(position, doctor)
    }
}
