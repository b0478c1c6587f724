/*
 * Gives an AppCompat text view the Helvetica.ttf English font, loading that asset into a new
 * Typeface each time an instance is constructed.
 */
package com.solvanix.tabebapp.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class English_TextView(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context!!, attrs) {
    init {
        typeface = Typeface.createFromAsset(this.context.assets, "fonts/english/Helvetica.ttf")
    }
}
