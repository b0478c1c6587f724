/*
 * Lists patient reviews in row_rate rows, filling each with the reviewer name, comment, star
 * rating and the timeFromNow text. A separator view is shown under every row except the last. The
 * items list is fixed at construction and read by position.
 */
package com.solvanix.tabebapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.models.SmallPatientReviewDto
import com.iarcuschin.simpleratingbar.SimpleRatingBar

import java.util.ArrayList

class RateAdapter (val context: Context, val items:ArrayList<SmallPatientReviewDto> ) : RecyclerView.Adapter<RateAdapter.ViewHolder>() {

    private val inflater: LayoutInflater;

    init {
        inflater = LayoutInflater.from(context)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RateAdapter.ViewHolder {
        var view = inflater.inflate(R.layout.row_rate, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RateAdapter.ViewHolder, position: Int) {
        holder.row_rate_visitorName.text = items[position].creatorUserName
        holder.row_rate_comment.text = items[position].comment
        // The review's rate value is handed straight to SimpleRatingBar, which draws it as filled
        // stars.
        holder.row_rate_rateValue.rating = items[position].rate
        holder.row_rate_date.text = items[position].timeFromNow

        // Visibility is set in both branches because a holder that was once the last row can be
        // reused for a middle one. With 3 reviews, position 2 hides the separator and positions 0
        // and 1 show it. An empty list binds no rows, so this check never runs.
        if (position == items.size-1){
            holder.row_rate_view.visibility = View.GONE
        } else {
            holder.row_rate_view.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds the five views of one review row, looked up once, including row_rate_view, the
     * separator toggled above.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        var row_rate_visitorName: TextView
        var row_rate_comment: TextView
        var row_rate_rateValue: SimpleRatingBar
        var row_rate_date: TextView
        var row_rate_view: View

        constructor(view: View) : super(view) {
            row_rate_visitorName = view.findViewById(R.id.row_rate_visitorName)
            row_rate_comment = view.findViewById(R.id.row_rate_comment)
            row_rate_rateValue = view.findViewById(R.id.row_rate_rateValue)
            row_rate_date = view.findViewById(R.id.row_rate_date)
            row_rate_view = view.findViewById(R.id.row_rate_view)
        }
    }
}
