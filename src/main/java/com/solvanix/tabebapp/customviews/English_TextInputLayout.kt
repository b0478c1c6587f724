/*
 * Sets the Helvetica.ttf English font on a Material TextInputLayout's hint and label views,
 * building a new Typeface for each instance.
 */
package com.solvanix.tabebapp.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputLayout

class English_TextInputLayout(context: Context?, attrs: AttributeSet?) : TextInputLayout(context!!, attrs) {
    init {
        typeface =
            Typeface.createFromAsset(this.context.assets, "fonts/english/Helvetica.ttf")

    }
}
