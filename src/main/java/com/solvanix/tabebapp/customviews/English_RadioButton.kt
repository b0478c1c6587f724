/*
 * Gives an AppCompat radio button the Helvetica.ttf English font, loading that asset into a new
 * Typeface each time an instance is constructed.
 */
package com.solvanix.tabebapp.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton

class English_RadioButton(context: Context?, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs) {
    init {
        typeface =
            Typeface.createFromAsset(this.context.assets, "fonts/english/Helvetica.ttf")

    }
}
