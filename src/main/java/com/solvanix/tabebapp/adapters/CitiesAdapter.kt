/*
 * Lists cities in a RecyclerView and picks an English or Arabic row layout from the current
 * locale. The divider under the last row is hidden. Tapping a city name sends it to the
 * MainPages_Interface.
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
import com.solvanix.tabebapp.models.SmallCityDto

class CitiesAdapter(
    val context: Context,
    val _interface: MainPages_Interface,
    var items : ArrayList<SmallCityDto>
) : RecyclerView.Adapter<CitiesAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Only the exact value "en" gets the English layout, and any other result gets
        // row_city_ar. The choice is made when a holder is created, so holders that already exist
        // keep their layout if the locale changes.
        if(Localization.checkLocale(context) == "en"){
            val view = inflater.inflate(R.layout.row_city_en, parent, false)
            return ViewHolder(view)
        }
        else{
            val view = inflater.inflate(R.layout.row_city_ar, parent, false)
            return ViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.txt_City.text = items[position].name

        // The click passes the city name with its id.
        holder.txt_City.setOnClickListener{
            _interface.onClickCity(items[position].name, items[position].Id)
        }

        // No divider below the last city
        if (items.size == position +1){
            // With 3 cities, position 2 gives 3 == 3 and the divider is hidden. GONE also removes
            // its space, and the else branch restores it on a recycled holder that was last
            // before.
            holder.cities_view.visibility = View.GONE
        } else {
            holder.cities_view.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }


    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var txt_City: TextView = view.findViewById(R.id.txt_City)
        val cities_view: View = view.findViewById(R.id.cities_view)
    }
}
