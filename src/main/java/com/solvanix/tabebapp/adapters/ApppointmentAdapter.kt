/*
 * Binds a list of ReservationDto into appointment rows for a RecyclerView, in one of two modes
 * chosen by reservationType. Doctor mode fills the row from the reservation's doctor and loads the
 * specialty and doctor images through DownloadImageTask. Offer mode fills it from the offer and
 * its category and uses a fixed drawable. Each bind attaches click handlers that pass the
 * reservation id or the doctor's coordinates to the Appointement_Interface, which does the actual
 * work. updateAdapter swaps the list and the mode together and redraws every row.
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
import com.solvanix.tabebapp.interfaces.Appointement_Interface
import com.solvanix.tabebapp.models.ReservationDto
import com.solvanix.tabebapp.models.SmallDoctorDto

// reservationType 1 shows doctor reservations, 2 shows offer reservations
class ApppointmentAdapter(val context: Context, val _interface: Appointement_Interface, var items: ArrayList<ReservationDto>, var reservationType: Int) : RecyclerView.Adapter<ApppointmentAdapter.ViewHolder>() {
    /**
     * Built once from the adapter's context and reused for every row inflation.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the row's layout params resolve.
        return ViewHolder(inflater.inflate(R.layout.row_appointment, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (reservationType == 1 && items[position].doctor != null) {
            holder.txtOffer.text = ""
            holder.rowAppointment_txtDoctorName.text = items[position].doctor.name
            holder.rowAppointment_txtSpecialtyType.text = items[position].doctor.specialty.name
            holder.rowAppointment_txtDay.text = items[position].reservationDate
            holder.rowAppointment_txtHour.text = items[position].examinationTime

            // Avatar paths on the DTOs are joined to Constants.domain_Url to form the download URL
            // for each image.
            var imgUrl = Constants.domain_Url + items[position].doctor.specialty.avatarPath
            DownloadImageTask(context, holder.rowAppointment_imgSpe, imgUrl, 20, 60).execute()

            imgUrl = Constants.domain_Url + items[position].doctor.avatarPath
            DownloadImageTask(context, holder.rowAppointment_imgDoc, imgUrl, 20, 60).execute()

            // Visibility is set in both directions because holders are reused: a button left GONE
            // by a non-cancellable reservation would otherwise stay hidden when the holder is
            // bound to a cancellable one.
            if (!items[position].canCancel) {
                holder.rowAppointment_btnCancelReserve.visibility = View.GONE
            } else {
                holder.rowAppointment_btnCancelReserve.visibility = View.VISIBLE
            }
        }
        else if(reservationType == 2 && items[position].offer != null){
            // The doctor branch clears this label, so a holder recycled into a doctor row drops it.
            holder.txtOffer.text = context.getString(R.string.offer)
            holder.rowAppointment_txtDoctorName.text = items[position].offer.name
            // The parent category alone is kept when the category name is null or empty. For
            // example, parent "Dental" and name "Cleaning" give "Dental - Cleaning", while an
            // empty parent with name "Cleaning" gives "Cleaning".
            holder.rowAppointment_txtSpecialtyType.text = items[position].offer.category.parentCategory

            if (items[position].offer.category.name != null && items[position].offer.category.name != "") {

                if (items[position].offer.category.parentCategory != null && items[position].offer.category.parentCategory != "") {
                    holder.rowAppointment_txtSpecialtyType.text = items[position].offer.category.parentCategory + " - " + items[position].offer.category.name
                }
                else {
                    holder.rowAppointment_txtSpecialtyType.text = items[position].offer.category.name
                }

            }

            holder.rowAppointment_txtDay.text = items[position].reservationDate
            holder.rowAppointment_txtHour.text = items[position].examinationTime

            // Both images get the same local drawable, which also replaces any downloaded image
            // left in this holder by a doctor row.
            holder.rowAppointment_imgSpe.setImageResource(R.drawable.ic_doctor2)
            holder.rowAppointment_imgDoc.setImageResource(R.drawable.ic_doctor2)


            if (!items[position].canCancel) {
                holder.rowAppointment_btnCancelReserve.visibility = View.GONE
            } else {
                holder.rowAppointment_btnCancelReserve.visibility = View.VISIBLE
            }
        }

        // Cancelling is left to the interface, which receives only the reservation id.
        holder.rowAppointment_btnCancelReserve.setOnClickListener {   // run when pressed
            _interface.cancel(items[position].id)
        }

        // Offer rows (type 2) may come without a doctor; then there is no place to show.
        holder.rowAppointment_btnOpenMap.setOnClickListener {   // run when pressed
            val doctor: SmallDoctorDto? = items[position].doctor
            if (doctor != null) _interface.showLocationOnMap(doctor.latitude, doctor.longitude)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Keeps the given list reference instead of copying it, and calls notifyDataSetChanged because
     * a change of type alters how every row binds.
     */
    fun updateAdapter(list: ArrayList<ReservationDto>, type: Int) {
        this.items = list
        this.reservationType = type
        notifyDataSetChanged()
    }

    /**
     * Each row view is looked up once when the holder is created, so binding does not search the
     * layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rowAppointment_txtDoctorName: TextView = view.findViewById(R.id.rowAppointment_txtDoctorName)
        var rowAppointment_txtSpecialtyType: TextView = view.findViewById(R.id.rowAppointment_txtSpecialtyType)
        var rowAppointment_btnCancelReserve: Button = view.findViewById(R.id.rowAppointment_btnCancelReserve)
        var rowAppointment_btnOpenMap: Button = view.findViewById(R.id.rowAppointment_btnOpenMap)
        var rowAppointment_txtDay: TextView = view.findViewById(R.id.rowAppointment_txtDay)
        var rowAppointment_txtHour: TextView = view.findViewById(R.id.rowAppointment_txtHour)
        var rowAppointment_imgSpe: ImageView = view.findViewById(R.id.rowAppointment_imgSpe)
        var rowAppointment_imgDoc: ImageView = view.findViewById(R.id.rowAppointment_imgDoc)
        var txtOffer: TextView = view.findViewById(R.id.txtOffer)
    }
}
