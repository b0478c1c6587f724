// Stand-in for the Facebook SDK's app events logger: activating the app records nothing.
package com.facebook.appevents

import android.content.Context

object AppEventsLogger {
    @JvmStatic
    fun activateApp(context: Context) {
    }
}
