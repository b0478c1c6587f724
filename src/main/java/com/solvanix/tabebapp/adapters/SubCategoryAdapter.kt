/*
 * Shows SmallCategoryDto entries as a RecyclerView of buttons, one per category, each labelled
 * with its name. A button tap passes that category's id to Offers_Interface.onClickCategory, with
 * an empty string as the second argument. The items reference is a val and cannot be swapped, but
 * its contents can still change and then need the RecyclerView notified.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.interfaces.Offers_Interface
import com.solvanix.tabebapp.models.SmallCategoryDto
import java.util.ArrayList

class SubCategoryAdapter internal constructor(
    context: Context,
    items: ArrayList<SmallCategoryDto>,
    listener: Offers_Interface
) :
    RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>() {
    private val inflater: LayoutInflater

    val items: ArrayList<SmallCategoryDto>
    val listener: Offers_Interface
    val context: Context

    init {
        inflater = LayoutInflater.from(context)
        this.items = items
        this.listener = listener
        this.context = context
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubCategoryAdapter.ViewHolder {
        val view: View = inflater.inflate(R.layout.row_sub_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubCategoryAdapter.ViewHolder, position: Int) {

        holder.btnSubCategory.text = items[position].name
        holder.btnSubCategory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The second argument is always "" here, so only the id tells the listener which
                // subcategory was tapped.
                listener.onClickCategory(items[position].id, "")
            }
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds the row's single button, found once when the row is inflated.
     */
    class ViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        var btnSubCategory: Button = view.findViewById(R.id.btnSubCategory)
    }
}
