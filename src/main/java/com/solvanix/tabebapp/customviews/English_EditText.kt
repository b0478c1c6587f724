/*
 * Gives a Material text-input edit field the Helvetica.ttf English font, loading that asset into a
 * new Typeface for each instance built.
 */
package com.solvanix.tabebapp.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputEditText

class English_EditText(context: Context?, attrs: AttributeSet?) : TextInputEditText(context!!, attrs) {
    init {
        typeface =
            Typeface.createFromAsset(this.context.assets, "fonts/english/Helvetica.ttf")

    }
}
