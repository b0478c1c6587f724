// Stand-in for the SimpleRatingBar library's star rating view: android.widget.RatingBar does the work.
package com.iarcuschin.simpleratingbar

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

open class SimpleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.ratingBarStyle
) : RatingBar(context, attrs, defStyleAttr)
