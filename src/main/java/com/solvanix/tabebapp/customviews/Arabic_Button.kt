/*
 * Gives a Material button the Arabic font, loading the hacen_saudi.ttf asset into a new Typeface
 * each time an instance is constructed.
 */
package com.solvanix.tabebapp.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import com.google.android.material.button.MaterialButton

class Arabic_Button(context: Context?, attrs: AttributeSet?) : MaterialButton(context!!, attrs) {
    init {
        typeface =
            Typeface.createFromAsset(this.context.assets, "fonts/arabic/hacen_saudi.ttf")

    }
}
