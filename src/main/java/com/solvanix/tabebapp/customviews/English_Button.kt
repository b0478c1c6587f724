/*
 * Gives a Material button the Doriel.otf English font, loading that asset into a new Typeface each
 * time an instance is constructed.
 */
package com.solvanix.tabebapp.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import com.google.android.material.button.MaterialButton

class English_Button(context: Context?, attrs: AttributeSet?) : MaterialButton(context!!, attrs) {
    init {
        typeface =
            Typeface.createFromAsset(context!!.assets, "fonts/english/Doriel.otf")
    }
}
