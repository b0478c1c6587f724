/*
 * Shows a list of categories in a RecyclerView, one row_category row per item, each with its name
 * and an image that Picasso loads from Constants.domain_Url joined with the item's path. The
 * adapter keeps the caller's list and reads it by position on each bind. Tapping a row sends that
 * category's id and name to the Offers_Interface listener.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.interfaces.Offers_Interface
import com.solvanix.tabebapp.models.SmallCategoryDto
import com.squareup.picasso.Picasso

class CategoryAdapter(
    val context: Context,
    val items: ArrayList<SmallCategoryDto>,
    val listener: Offers_Interface
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>(){

    /**
     * Built once from the constructor's context and reused for every row inflated.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        val view = inflater.inflate(R.layout.row_category, parent, false)
        return CategoryAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryAdapter.ViewHolder, position: Int) {

        holder.txtCategory.text = items[position].name

        // Rows with a null or empty path skip the image load, so no request is built from the bare
        // domain alone; they cancel a load still pending for a recycled row and show the layout's
        // ic_category.
        if (items[position].fullFilePath != null && items[position].fullFilePath != ""){

            // The two parts are joined by plain concatenation, so any slash between domain and
            // path must already be in one of them.
            val fullFilePath = Constants.domain_Url + items[position].fullFilePath

            Picasso.get().load(fullFilePath).into(holder.imgCategory)

        } else {
            Picasso.get().cancelRequest(holder.imgCategory)
            holder.imgCategory.setImageResource(R.drawable.ic_category)
        }


        // The listener is set again on every bind, so a recycled row reports the item it now
        // shows, and the whole LinearLayout is the tap target.
        holder.linearCategory.setOnClickListener{

            listener.onClickCategory(items[position].id, items[position].name)

         }

    }


    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        var imgCategory: ImageView = view.findViewById(R.id.imgCategory)
        var txtCategory: TextView = view.findViewById(R.id.txtCategory)
        var linearCategory: LinearLayout = view.findViewById(R.id.linearCategory)

    }

}
