/*
 * Starts the app from its launcher Intent and follows SplashActivity to MainActivity under
 * Robolectric's paused main looper. launch checks that the launcher Intent targets SplashActivity
 * and adds notification extras to it. afterThreeSeconds advances the looper's clock to show that
 * nothing starts within 2900 ms and that by 3100 ms the splash has finished and started
 * MainActivity. The first test also seeds the server's tokens and Global's defaults, then waits
 * for the token refresh before moving the clock on.
 */
package com.solvanix.tabebapp

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.solvanix.tabebapp.activities.MainActivity
import com.solvanix.tabebapp.activities.NotificationActivity
import com.solvanix.tabebapp.activities.SplashActivity
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts the app as its launcher does, against the Mobile API stand-in, and follows it to the home screen. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val token get() = Global.getDefaults(Constants.user_AccessToken, app)

    @Before
    fun setUp() {
        // Read first so that the lazy server has started, and the domain property is set, before
        // the splash sends any request.
        Api.server
    }

    /**
     * extras is applied to the launcher Intent before the activity is built from it; the default
     * adds nothing.
     */
    private fun launch(extras: Intent.() -> Unit = {}): SplashActivity {
        val start = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, start.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, start.apply(extras)).setup().get()
    }

    private fun afterThreeSeconds(splash: SplashActivity): Intent {
        // idleFor moves the looper's clock and runs whatever falls due. Nothing has started at
        // 2900 ms, and home must have started after 200 ms more (3100 ms in all), so the delay
        // lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        // peek leaves the queue as it is, so the Intent read a few lines below is still there.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return next
    }

    /** Job 1: Arabic is set, the token is refreshed, and after 3 s home opens and shows the notification. */
    @Test
    fun splashRefreshesTheTokenAndOpensHomeWithTheNotification() {
        val store = Api.server.store()
        // The old token is mapped to user id 2, so the refreshed token is expected to map to the
        // same id.
        synchronized(store) { store.tokens["splash-old"] = 2L }
        Global.setDefaults(Constants.user_AccessToken, "splash-old", app)
        Global.setDefaults(Constants.registration_Device, "splash-device", app)
        // Title, body and type are passed as extras, so the launch carries a notification.
        val splash = launch { putExtra("title", "Reminder").putExtra("body", "Your visit is tomorrow").putExtra("type", "2") }

        // With no language stored before launch, the splash is expected to store and apply "ar".
        assertEquals("ar", Global.getDefaults(Constants.app_lang, app))
        assertEquals("ar", splash.resources.configuration.locales[0].language)
        // Waits until the stored token differs from "splash-old", that is, until the refresh reply
        // has been handled.
        waitFor("new token") { token != "splash-old" }
        synchronized(store) {
            assertEquals(2L, store.tokens[token])
            // The device token stored before launch is expected to reach user 2's record as its
            // registration token.
            assertEquals("splash-device", store.user(2).registrationToken)
        }

        val next = afterThreeSeconds(splash)
        // A value of 1 in "Notifi" marks the home Intent as carrying a notification; 0 is only
        // getIntExtra's default for a missing extra.
        assertEquals(1, next.getIntExtra("Notifi", 0))
        assertEquals("Reminder", next.getStringExtra("title"))
        assertEquals("2", next.getStringExtra("type"))
        // MainActivity is expected to pass the notification on to NotificationActivity, whose
        // dialog then shows the body.
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val shown = shadowOf(home).nextStartedActivity
        assertEquals(NotificationActivity::class.java.name, shown.component!!.className)
        Robolectric.buildActivity(NotificationActivity::class.java, shown).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Your visit is tomorrow", dialog.findViewById<TextView>(R.id.txt_dialog).text.toString())
    }

    @Test
    fun aNotificationWithoutATypeStillReachesHome() {
        // With only a body, the flag and the body still reach home, even though no type was sent.
        val next = afterThreeSeconds(launch { putExtra("body", "New offers this week") })
        assertEquals(1, next.getIntExtra("Notifi", 0))
        assertEquals("New offers this week", next.getStringExtra("body"))
    }

    @Test
    fun aStoredLanguageIsKeptAndNoNotificationShows() {
        Global.setDefaults(Constants.app_lang, "en", app)
        // A token is stored so that the splash starts as if signed in; no refresh result is
        // checked here.
        Global.setDefaults(Constants.user_AccessToken, "splash-unknown", app)
        val splash = launch()
        assertEquals("en", Global.getDefaults(Constants.app_lang, app))

        val next = afterThreeSeconds(splash)
        // Without extras the flag is absent, and home starts nothing further.
        assertFalse(next.hasExtra("Notifi"))
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
