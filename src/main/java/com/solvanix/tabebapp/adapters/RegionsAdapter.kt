/*
 * Shows SmallRegionDto entries in a RecyclerView as tappable names and reports each tap to the
 * MainPages_Interface given at construction. The row layout is chosen from the locale that
 * Localization.checkLocale returns. Each bind sets the name, the click handler and the divider's
 * visibility. Changes to items need the RecyclerView notified before it redraws.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.MainPages_Interface
import com.solvanix.tabebapp.models.SmallRegionDto
import java.util.ArrayList

class RegionsAdapter internal constructor(
    context: Context,
    _interface: MainPages_Interface,
    items: ArrayList<SmallRegionDto>
) :
    RecyclerView.Adapter<RegionsAdapter.ViewHolder>() {
    private val inflater: LayoutInflater

    var items: ArrayList<SmallRegionDto>
    val _interface: MainPages_Interface
    val context: Context

    init {
        inflater = LayoutInflater.from(context)
        this.items = items
        this._interface = _interface
        this.context = context
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RegionsAdapter.ViewHolder {
        // Any value other than "en" gets row_city_ar, and both layouts must hold txt_City and
        // cities_view for the ViewHolder lookups.
        val view: View = if (Localization.checkLocale(context) == "en") {
            inflater.inflate(R.layout.row_city_en, parent, false)
        } else {
            inflater.inflate(R.layout.row_city_ar, parent, false)
        }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RegionsAdapter.ViewHolder, position: Int) {
        holder.txt_City.text = items[position].name
        holder.txt_City.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The name is passed before the id, and both are read from items at tap time for
                // the position this row was bound to.
                _interface.onClickRegion(items[position].name, items[position].id)
            }
        })
        // The divider is shown under every row except the last one
        if (items.size == position + 1) {
            // With 3 items, only position 2 makes size equal position + 1, and GONE also frees the
            // divider's space.
            holder.cities_view.visibility = View.GONE
        } else {
            holder.cities_view.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        var txt_City: TextView
        val cities_view: View

        init {
            txt_City = view.findViewById<View>(R.id.txt_City) as TextView
            cities_view = view.findViewById(R.id.cities_view)
        }
    }
}
