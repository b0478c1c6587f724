/*
 * Shows a list of time slots as buttons, one per ApiSeparatedTimeDto, each inflated from
 * row_dates_dialog. Tapping a button sends that slot's timeSp and timeString to the
 * Offer_Interface passed in.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.interfaces.Offer_Interface
import com.solvanix.tabebapp.models.ApiSeparatedTimeDto

import java.util.ArrayList

class OfferDatesAdapter (val context: Context, val _interface: Offer_Interface, var items:ArrayList<ApiSeparatedTimeDto> ) : RecyclerView.Adapter<OfferDatesAdapter.ViewHolder>(){

    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferDatesAdapter.ViewHolder {
        var view = inflater.inflate(R.layout.row_dates_dialog, parent, false)
        return ViewHolder(view)
    }
    /**
     * Binding only sets the button label and replaces its click listener. Because holders are
     * reused, every bind overwrites both, so a recycled button never keeps the previous row's
     * slot.
     */
    override fun onBindViewHolder(holder: OfferDatesAdapter.ViewHolder, position: Int) {

        holder.btn_date1.text = items[position].timeString

        holder.btn_date1.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The listener reads the item at the position captured when it was bound. It sends
                // the raw timeSp value together with the same timeString shown on the button.
                _interface.clickOnDate(items[position].timeSp, items[position].timeString)
            }
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    public class ViewHolder : RecyclerView.ViewHolder {
        var btn_date1: Button
        constructor(view: View) : super(view) {
            btn_date1 = view.findViewById(R.id.btn_date1)
        }
    }
}
