// Stand-in for the Facebook SDK's setup: the application context and the request codes of its screens.
package com.facebook

import android.app.ActivityThread
import android.content.Context

object FacebookSdk {
    private const val CALLBACK_OFFSET = 0xface
    private var context: Context? = null

    @JvmStatic
    fun sdkInitialize(applicationContext: Context) {
        context = applicationContext.applicationContext
    }

    @JvmStatic
    fun getApplicationContext(): Context = context ?: ActivityThread.currentApplication()

    @JvmStatic
    fun getCallbackRequestCodeOffset() = CALLBACK_OFFSET

    @JvmStatic
    fun isFacebookRequestCode(requestCode: Int) =
        requestCode >= CALLBACK_OFFSET && requestCode < CALLBACK_OFFSET + 100
}
