/*
 * Spinner adapter over a fixed list of SortModel that shows each entry's name in one of two
 * layouts. show_spinner is used for the closed spinner and row_spinner for the open drop-down
 * list. Each call inflates a new view, and the entry count comes from sortList.size.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.models.SortModel

class SortAdapter(var context: Context, private val sortList: List<SortModel>) : BaseAdapter() {
    var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var view = inflater.inflate(R.layout.row_spinner, null)
        var txt_valueSpinner = view.findViewById<TextView>(R.id.txt_valueSpinner)
        // Each position maps straight into sortList, and getCount keeps it inside the list.
        txt_valueSpinner.text = sortList[position].name
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = inflater.inflate(R.layout.show_spinner, null)
        val txt_showSpinner: TextView = view.findViewById(R.id.txt_showSpinner)
        txt_showSpinner.text = sortList[position].name
        return view
    }

    /**
     * getItem and getItemId return 0 for every position; callers must look up sortList
     * themselves.
     */
    override fun getItem(i: Int): Any {
        return 0
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    /**
     * The spinner shows exactly sortList.size entries, so an empty list gives an empty spinner.
     */
    override fun getCount(): Int {
        return sortList.size
    }
}
