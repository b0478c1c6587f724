/*
 * Shows a doctor's schedule slots as rows with a day, a start time, an end time and a book button.
 * Unavailable slots are tinted and get no tap action, while a tap on an available slot passes its
 * start time and day to the Offer_Interface. When the last row is bound, the adapter also records
 * that row's day and index through Global.setDefaults under LastDay and LastPosition. Those values
 * are therefore written only once RecyclerView has bound the final position, for example after the
 * user scrolls to the end.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.interfaces.Offer_Interface
import com.solvanix.tabebapp.models.SmallDoctorScheduleDto

import java.util.ArrayList

class OfferBookDaysAdapter(
    var context: Context,
    var _interface: Offer_Interface,
    var items: ArrayList<SmallDoctorScheduleDto>
) :
    RecyclerView.Adapter<OfferBookDaysAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.row_days_book, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.rowDaysBook_txtFrom.text = items[position].timeFrom
        holder.rowDaysBook_txtTo.text = items[position].timeTo
        holder.rowDaysBook_txtDay.text = items[position].day


        // With 5 slots this runs only for position 4, storing items[4].day and the string "4". An
        // empty list binds no row and writes nothing.
        if (position == items.size - 1) {

            Global.setDefaults("LastDay", "", context)
            Global.setDefaults("LastPosition", "", context)

            Global.setDefaults("LastDay", items[position].day, context)
            Global.setDefaults("LastPosition", position.toString(), context)
        }

        // Unavailable slots have all their text and the button text tinted light_blue, and no
        // click listener. Available slots get the layout's colours back and a booking listener.
        if (!items[position].isAvailable) {
            // Clearing the listener matters because a recycled holder may still carry the booking
            // listener from an available slot.
            holder.rowDaysBook_btnBook.setOnClickListener(null)
            holder.rowDaysBook_txtFromDefault.setTextColor(context.resources.getColor(R.color.light_blue))
            holder.rowDaysBook_txtToDefault.setTextColor(context.resources.getColor(R.color.light_blue))

            holder.rowDaysBook_txtTo.setTextColor(context.resources.getColor(R.color.light_blue))
            holder.rowDaysBook_txtFrom.setTextColor(context.resources.getColor(R.color.light_blue))
            holder.rowDaysBook_txtDay.setTextColor(context.resources.getColor(R.color.light_blue))
            holder.rowDaysBook_btnBook.setTextColor(context.resources.getColor(R.color.light_blue))
        } else {
            // Restoring the captured lists undoes any light_blue tint a recycled holder carries.
            // All five labels get the colours captured from the day label, and the button gets its
            // own.
            holder.rowDaysBook_txtFromDefault.setTextColor(holder.textColors)
            holder.rowDaysBook_txtToDefault.setTextColor(holder.textColors)

            holder.rowDaysBook_txtTo.setTextColor(holder.textColors)
            holder.rowDaysBook_txtFrom.setTextColor(holder.textColors)
            holder.rowDaysBook_txtDay.setTextColor(holder.textColors)
            holder.rowDaysBook_btnBook.setTextColor(holder.bookColors)
            // The listener captures the position now and reads items when tapped, so it books
            // whatever slot sits at that index at tap time.
            holder.rowDaysBook_btnBook.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    _interface.clickToBook(items[position].timeFrom, items[position].day)
                }

            })
        }
    }

    override fun getItemCount() = items.size

    class ViewHolder(itemLayoutView: View) :
        RecyclerView.ViewHolder(itemLayoutView) {
        var rowDaysBook_txtFrom: TextView = itemLayoutView.findViewById(R.id.rowDaysBook_txtFrom)
        var rowDaysBook_txtTo: TextView = itemLayoutView.findViewById(R.id.rowDaysBook_txtTo)
        var rowDaysBook_txtDay: TextView = itemLayoutView.findViewById(R.id.rowDaysBook_txtDay)
        var rowDaysBook_btnBook: Button = itemLayoutView.findViewById(R.id.rowDaysBook_btnBook)
        var layout_rececler: LinearLayout = itemLayoutView.findViewById(R.id.layout_rececler)
        var rowDaysBook_txtFromDefault: TextView =
            itemLayoutView.findViewById(R.id.rowDaysBook_txtFromDefault)
        var rowDaysBook_txtToDefault: TextView =
            itemLayoutView.findViewById(R.id.rowDaysBook_txtToDefault)
        // The layout's colours, put back when the row shows an available slot again
        val textColors: ColorStateList = rowDaysBook_txtDay.textColors
        val bookColors: ColorStateList = rowDaysBook_btnBook.textColors
    }
}
