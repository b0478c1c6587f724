/*
 * Lists SmallSpecialtyDto entries in a RecyclerView, each row with an image and a tappable name
 * that reports the item to the Speciality_Interface. A missing avatarPath shows the bundled logo
 * drawable. Otherwise the path is appended to Constants.domain_Url and a DownloadImageTask fills
 * the row's ImageView. All rows share the row_speciality layout, and items is read on each bind
 * and click.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.DownloadImageTask
import com.solvanix.tabebapp.interfaces.Speciality_Interface
import com.solvanix.tabebapp.models.SmallSpecialtyDto
import java.util.ArrayList

class SpecialityAdapter internal constructor(
    context: Context, _interface: Speciality_Interface,
    items: ArrayList<SmallSpecialtyDto>
) :
    RecyclerView.Adapter<SpecialityAdapter.ViewHolder>() {
    private val inflater: LayoutInflater

    var items: ArrayList<SmallSpecialtyDto>
    val _interface: Speciality_Interface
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
    ): SpecialityAdapter.ViewHolder {
        val view: View = inflater.inflate(R.layout.row_speciality, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: SpecialityAdapter.ViewHolder, position: Int) {
        // Null and empty paths both fall back to the logo, which is set at once without a
        // download.
        if (items[position].avatarPath == null || (items[position].avatarPath == "")) {
            holder.row_speciality_image.setImageResource(R.drawable.logo)
        } else {
            // The path is appended with no separator, so any slash between base and path must come
            // from one of the two strings.
            val avatar: String = Constants.domain_Url + items[position].avatarPath
            // A new task starts on every bind, including when a recycled row is bound again.
            val task = DownloadImageTask(context, holder.row_speciality_image, avatar, 40, 60)
            task.execute()
        }

        holder.row_speciality_txtSpeciality.text = items[position].name
        holder.row_speciality_txtSpeciality.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike the region callback, the id is passed before the name.
                _interface.onClickItem(items[position].id, items[position].name)
            }
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        var row_speciality_image: ImageView =
            view.findViewById(R.id.row_speciality_image)
        var row_speciality_txtSpeciality: TextView =
            view.findViewById(R.id.row_speciality_txtSpeciality)

    }
}
