package com.solvanix.tabebapp

import android.os.Looper
import com.solvanix.tabebapp.mobileapi.MobileApiServer
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the Mobile API stand-in once and points the app's domain setting at it. */
object Api {
    val server: MobileApiServer by lazy {
        MobileApiServer.start().also { System.setProperty("tabeb.domain_url", it.url()) }
    }
}

/** Runs the main looper until [done] holds: Retrofit answers and posted work arrive there. */
fun waitFor(what: String = "condition", timeoutMs: Long = 30000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/**
 * Creates Picasso's provider, which Picasso.get() needs, as a device does from the manifest: Robolectric
 * creates no providers itself, so this first checks that the manifest declares it.
 */
fun setUpPicassoProvider() {
    val app = RuntimeEnvironment.getApplication()
    val declared = app.packageManager.resolveContentProvider("${app.packageName}.com.squareup.picasso", 0)
    assertEquals(PicassoProvider::class.java.name, declared?.name)
    Robolectric.setupContentProvider(PicassoProvider::class.java)
}
