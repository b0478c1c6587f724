/*
 * Shows the available times as a list of buttons, one row_dates_dialog row per
 * ApiSeparatedTimeDto, each labelled with its timeString. Pressing a button passes that entry's
 * timeSp and timeString to the Doctor_Interface.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.interfaces.Doctor_Interface
import com.solvanix.tabebapp.models.ApiSeparatedTimeDto

class DatesAdapter(
    val context: Context,
    val _interface: Doctor_Interface,
    var items: ArrayList<ApiSeparatedTimeDto>
) : RecyclerView.Adapter<DatesAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DatesAdapter.ViewHolder {

        val view = inflater.inflate(R.layout.row_dates_dialog, parent, false)
        return DatesAdapter.ViewHolder(view)

    }

    override fun onBindViewHolder(holder: DatesAdapter.ViewHolder, position: Int) {

        holder.btn_date1.text = items[position].timeString

        // The listener is replaced on each bind, so a reused button reports the entry it now
        // shows.
        holder.btn_date1.setOnClickListener{

            _interface.clickOnDate(items[position].timeSp, items[position].timeString)

        }
    }

    override fun getItemCount(): Int {
        // An empty list gives no rows and so no buttons to press.
        return items.size
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var btn_date1: Button = view.findViewById(R.id.btn_date1)
    }
}
