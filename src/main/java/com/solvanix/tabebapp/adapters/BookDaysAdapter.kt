/*
 * Lists a doctor's SmallDoctorScheduleDto slots as row_days_book rows showing the from time, to
 * time and day. Binding also sets each row's colours and booking listener from isAvailable. A tap
 * on an available slot sends its timeFrom and day to Doctor_Interface.clickToBook. When the last
 * row is bound, its day and position are saved through Global.setDefaults under LastDay and
 * LastPosition.
 */
package com.solvanix.tabebapp.adapters

import android.annotation.SuppressLint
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
import com.solvanix.tabebapp.interfaces.Doctor_Interface
import com.solvanix.tabebapp.models.SmallDoctorScheduleDto

import java.util.ArrayList

class BookDaysAdapter(var context: Context, var _interface: Doctor_Interface,var items: ArrayList<SmallDoctorScheduleDto>) :
    RecyclerView.Adapter<BookDaysAdapter.ViewHolder>() {


    private val inflater: LayoutInflater = LayoutInflater.from(context)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = inflater.inflate(R.layout.row_days_book, parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.rowDaysBook_txtFrom.text=items[position].timeFrom
        holder.rowDaysBook_txtTo.text=items[position].timeTo
        holder.rowDaysBook_txtDay.text=items[position].day

        // Runs only when binding the final index, e.g. position 4 of 5 items. Each key is cleared
        // first, then set to that slot's day and to the position as text, here "4".
        if(position== items.size-1){
            Global.setDefaults("LastDay" , "" , context)
            Global.setDefaults("LastPosition" , "" , context)
            Global.setDefaults("LastDay" , items[position].day , context)
            Global.setDefaults("LastPosition"  , position.toString() , context)
        }

        // Unavailable slots get light_blue text and no listener; available slots get the layout's
        // colours back and a booking listener, so a recycled row never keeps the other state.
        if(!items[position].isAvailable)
        {
            // Dropping the listener stops a recycled row from booking a slot it no longer shows.
            holder.rowDaysBook_btnBook.setOnClickListener(null)
            holder.rowDaysBook_txtFromDefault.setTextColor(context.resources.getColor(R.color.light_blue))
            holder.rowDaysBook_txtToDefault.setTextColor(context.resources.getColor(R.color.light_blue))
            holder.rowDaysBook_txtTo.setTextColor(context.resources.getColor(R.color.light_blue))
            holder.rowDaysBook_txtFrom.setTextColor(context.resources.getColor(R.color.light_blue))
            holder.rowDaysBook_txtDay.setTextColor(context.resources.getColor(R.color.light_blue))
            holder.rowDaysBook_btnBook.setTextColor(context.resources.getColor(R.color.light_blue))
        }
        else
        {
            holder.rowDaysBook_txtFromDefault.setTextColor(holder.textColors)
            holder.rowDaysBook_txtToDefault.setTextColor(holder.textColors)
            holder.rowDaysBook_txtTo.setTextColor(holder.textColors)
            holder.rowDaysBook_txtFrom.setTextColor(holder.textColors)
            holder.rowDaysBook_txtDay.setTextColor(holder.textColors)
            holder.rowDaysBook_btnBook.setTextColor(holder.bookColors)
            // Sends this slot's start time and day, read from items at the bound position.
            holder.rowDaysBook_btnBook.setOnClickListener {
                _interface.clickToBook(items[position].timeFrom,items[position].day)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * Holds the row's views, found once for each inflated row.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rowDaysBook_txtFrom: TextView = view.findViewById(R.id.rowDaysBook_txtFrom)
        var rowDaysBook_txtTo: TextView = view.findViewById(R.id.rowDaysBook_txtTo)
        var rowDaysBook_txtDay: TextView = view.findViewById(R.id.rowDaysBook_txtDay)
        var rowDaysBook_btnBook: Button = view.findViewById(R.id.rowDaysBook_btnBook)
        var layout_rececler: LinearLayout = view.findViewById(R.id.layout_rececler)
        var rowDaysBook_txtFromDefault: TextView = view.findViewById(R.id.rowDaysBook_txtFromDefault)
        var rowDaysBook_txtToDefault: TextView = view.findViewById(R.id.rowDaysBook_txtToDefault)
        // The layout's colours, put back when the row shows an available slot again
        val textColors: ColorStateList = rowDaysBook_txtDay.textColors
        /**
         * Both values are read right after inflation, before any bind recolours the views, so they
         * hold the layout's own colours.
         */
        val bookColors: ColorStateList = rowDaysBook_btnBook.textColors
    }
}
