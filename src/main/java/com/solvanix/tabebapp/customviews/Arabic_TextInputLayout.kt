/*
 * Sets the Arabic font on a Material TextInputLayout's hint and label views, loading
 * hacen_saudi.ttf into a new Typeface for each instance built.
 */
package com.solvanix.tabebapp.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputLayout

class Arabic_TextInputLayout(context: Context?, attrs: AttributeSet?) : TextInputLayout(context!!, attrs) {
    init {
        typeface =
            Typeface.createFromAsset(this.context.assets, "fonts/arabic/hacen_saudi.ttf")

    }
}
