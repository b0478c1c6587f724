/*
 * Gives an AppCompat text view the Arabic font, loading the hacen_saudi.ttf asset into a new
 * Typeface each time an instance is constructed.
 */
package com.solvanix.tabebapp.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class Arabic_TextView(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context!!, attrs) {
    init {
        typeface =
            Typeface.createFromAsset(this.context.assets, "fonts/arabic/hacen_saudi.ttf")

    }
}
