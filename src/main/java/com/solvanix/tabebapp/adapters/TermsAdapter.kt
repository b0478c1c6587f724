/*
 * Shows a read-only list of TermsModel entries, each row filling a title and a description text
 * view from row_terms. There are no click handlers, and the row count is items.size, so an empty
 * list shows nothing.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.models.TermsModel
import java.util.ArrayList

class TermsAdapter internal constructor(context: Context, items: ArrayList<TermsModel>) :
    RecyclerView.Adapter<TermsAdapter.ViewHolder>() {
    private val inflater: LayoutInflater

    var items: ArrayList<TermsModel>
    val context: Context

    init {
        inflater = LayoutInflater.from(context)
        this.items = items
        this.context = context
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TermsAdapter.ViewHolder {
        val view: View = inflater.inflate(R.layout.row_terms, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: TermsAdapter.ViewHolder, position: Int) {
        // Both texts are set on every bind and overwrite whatever a recycled row held before.
        holder.txtTitle.text = items[position].title
        holder.txtDesc.text = items[position].description

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds the row's two text views, looked up once per inflated row.
     */
    class ViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
        var txtDesc: TextView = view.findViewById(R.id.txtDesc)

    }
}
