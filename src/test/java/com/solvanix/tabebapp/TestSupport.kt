package com.solvanix.tabebapp

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solvanix.tabebapp.mobileapi.MobileApiServer
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the Mobile API stand-in once and points the app's domain setting at it. */
object Api {
    /**
     * Lazy in an object, so one server serves every test class in the process; each setUp touches
     * it so the domain property exists before app code reads it.
     */
    val server: MobileApiServer by lazy {
        MobileApiServer.start().also { System.setProperty("tabeb.domain_url", it.url()) }
    }
}

/** Runs the main looper until [done] holds: Retrofit answers and posted work arrive there. */
fun waitFor(what: String = "condition", timeoutMs: Long = 30000, done: () -> Boolean) {
    // Wall-clock deadline, 30000 ms by default.
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        // idle() runs only what is already posted; replies arrive from Retrofit's threads later,
        // hence the loop.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The pause lets those threads post their answers, about 1500 rounds at most in 30 s.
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
    // A null lookup leaves the name null, so the assert fails when the manifest lacks the
    // provider.
    val declared = app.packageManager.resolveContentProvider("${app.packageName}.com.squareup.picasso", 0)
    assertEquals(PicassoProvider::class.java.name, declared?.name)
    Robolectric.setupContentProvider(PicassoProvider::class.java)
}

/** A new row of this list; each call binds it to a position, as the list does with a row it reuses while scrolling. */
fun RecyclerView.reusedRow(): (Int) -> View {
    // The cast lets bindViewHolder take the holder; only view type 0 is created.
    @Suppress("UNCHECKED_CAST") val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    // One holder rebound on every call, so colours or listeners a bind leaves behind carry into
    // the next position.
    val holder = a.createViewHolder(this, 0)
    return { position -> a.bindViewHolder(holder, position); holder.itemView }
}

/**
 * Binds one reused row of the days list to the day [closed], to the day [free], then to [closed] again: the free
 * day shows the layout's colours, and "book" on the closed one starts no request (the loading [panel] stays gone).
 */
fun RecyclerView.assertAReusedDayRowFollowsItsDay(closed: Int, free: Int, panel: View) {
    val row = reusedRow()
    row(closed)
    val day = row(free).findViewById<TextView>(R.id.rowDaysBook_txtDay)
    // The closed day was bound first, so this passes only if binding the free day undoes whatever
    // colour the closed day set.
    assertNotEquals(ContextCompat.getColor(context, R.color.light_blue), day.currentTextColor)
    row(closed).findViewById<View>(R.id.rowDaysBook_btnBook).performClick()
    // The listener must follow the latest bind: the closed day starts no request.
    assertEquals(View.GONE, panel.visibility)
}
