/*
 * Reads the screen size in pixels from the context's display metrics.
 */
package com.solvanix.tabebapp.helpers

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

object ScreenDimensions {

    fun getScreenDim(context: Context,flag :Int):Int{
        var result = 0
        val resources: Resources = context.resources
        val metrics: DisplayMetrics = resources.displayMetrics
        // Flag 1 gives width, 2 gives height; any other flag returns 0.
        if(flag == 1) result = metrics.widthPixels
        else if(flag == 2) result = metrics.heightPixels
        return result
    }


}
