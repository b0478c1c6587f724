// Stand-in for the Facebook SDK's app events logger: app activations are recorded in memory.
package com.facebook.appevents

import android.content.Context

object AppEventsLogger {
    val activations = ArrayList<String>()

    @JvmStatic
    fun activateApp(context: Context) {
        activations.add(context.packageName)
    }
}
