/*
 * Gives a Material text-input edit field the Arabic font, loading the hacen_saudi.ttf asset into a
 * new Typeface for each instance built.
 */
package com.solvanix.tabebapp.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputEditText

class Arabic_EditText(context: Context?, attrs: AttributeSet?) : TextInputEditText(context!!, attrs) {
    init {
        typeface =
            Typeface.createFromAsset(this.context.assets, "fonts/arabic/hacen_saudi.ttf")

    }
}
