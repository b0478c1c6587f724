// Stand-in for the Facebook SDK's setup: the application context and the request code of its login screen.
package com.facebook

import android.app.ActivityThread
import android.content.Context

object FacebookSdk {
    /** The request code the login screen is opened with; far from the app's own request codes. */
    const val LOGIN_REQUEST_CODE = 7301
    private var context: Context? = null

    @JvmStatic
    fun sdkInitialize(applicationContext: Context) {
        context = applicationContext.applicationContext
    }

    @JvmStatic
    fun getApplicationContext(): Context = context ?: ActivityThread.currentApplication()

    @JvmStatic
    fun isFacebookRequestCode(requestCode: Int) = requestCode == LOGIN_REQUEST_CODE
}
