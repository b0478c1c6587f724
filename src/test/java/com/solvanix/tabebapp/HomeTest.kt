/*
 * Robolectric tests of the home screen, MainActivity. They cover which page each button opens,
 * logout with a live and with an ended session, the about text, the language switch, and how later
 * screens follow the stored language. signedIn puts a session in both places the tests look: the
 * Store's token map and the device defaults. The logout test then checks that both are cleared.
 */
package com.solvanix.tabebapp

import android.view.View
import android.widget.TextView
import com.solvanix.tabebapp.activities.LoginActivity
import com.solvanix.tabebapp.activities.MainActivity
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Api.server
    }

    private fun signedIn(token: String) {
        val store = Api.server.store()
        // Maps the token to user id 1 in the store and saves it on the device, so both sides know
        // the same session.
        synchronized(store) { store.tokens[token] = 1L }
        Global.setDefaults(Constants.user_AccessToken, token, app)
    }

    /** Job 2: each page button opens its page, and the login button (shown when signed out) opens login. */
    @Test
    fun homeOpensEachPageAndLogin() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pages = mapOf(R.id.main_btnSpeciality to "Speciality", R.id.main_btnOffers to "Offers",
            R.id.main_btnAppointment to "Appointment", R.id.main_btnFavDoctor to "FavDoctor",
            R.id.main_btnProfile to "Profile", R.id.main_btnContact to "Contact")
        // Each click queues one intent on the shadow, and nextStartedActivity takes it off the
        // queue, so each round checks only its own button. The NameFragment extra names the page
        // to open.
        for ((id, name) in pages) {
            home.findViewById<View>(id).performClick()
            val next = shadowOf(home).nextStartedActivity
            assertEquals(MainPagesActivity::class.java.name, next.component!!.className)
            assertEquals(name, next.getStringExtra("NameFragment"))
        }
        // Signed out, the logout button is hidden and login is offered instead.
        assertEquals(View.GONE, home.findViewById<View>(R.id.main_btnLogout).visibility)
        home.findViewById<View>(R.id.main_btnLogin).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun logoutEndsTheSessionOnTheServerAndOnTheDevice() {
        signedIn("home-logout")
        val store = Api.server.store()
        // The same registration token is put on user 1 in the store and on the device, so the test
        // can see logout clear it on the server.
        synchronized(store) { store.user(1).registrationToken = "home-device" }
        Global.setDefaults(Constants.registration_Device, "home-device", app)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val logout = home.findViewById<View>(R.id.main_btnLogout)
        assertEquals(View.GONE, home.findViewById<View>(R.id.main_btnLogin).visibility)
        logout.performClick()
        // The wait ends once the device token is empty. The server is then checked for the dropped
        // token and the cleared registration token.
        waitFor("logout") { Global.getDefaults(Constants.user_AccessToken, app) == "" }
        synchronized(store) {
            assertFalse(store.tokens.containsKey("home-logout"))
            assertNull(store.user(1).registrationToken)
        }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.main_btnLogin).visibility)
        assertEquals(View.GONE, logout.visibility)
        assertEquals(app.getString(R.string.Pages_Home_loggedOut), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutOfAnEndedSessionSendsTheUserToLogIn() {
        // This token was never added to the store's token map. Logout with it shows the
        // please-login toast and starts LoginActivity.
        Global.setDefaults(Constants.user_AccessToken, "home-expired", app)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.main_btnLogout).performClick()
        waitFor("reply") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.Pages_Main_PleaseLogin), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutShowsTheServerTextInTheChosenLanguage() {
        Global.setDefaults(Constants.app_lang, "ar", app)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val about = home.findViewById<TextView>(R.id.main_txtAbout)
        home.findViewById<View>(R.id.main_btnAbout).performClick()
        waitFor("about") { about.visibility == View.VISIBLE }
        val store = Api.server.store()
        // The about text is looked up in store.about by the stored language code.
        synchronized(store) { assertEquals(store.about["ar"], about.text.toString()) }
    }

    @Test
    fun languageSwitchTogglesArabicAndEnglish() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Each click flips the language. Starting from the default, the first click gives "en" and
        // the second "ar", both in the saved setting and in the activity's locale. Idling the main
        // looper first runs whatever the click posted.
        for (lang in listOf("en", "ar")) {
            controller.get().findViewById<View>(R.id.main_btnLanguage).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(lang, Global.getDefaults(Constants.app_lang, app))
            assertEquals(lang, controller.get().resources.configuration.locales[0].language)
        }
    }

    /** Job 2: with Arabic stored, the login screen opened from home shows its labels from values-ar. */
    @Test
    fun screensFollowTheStoredLanguage() {
        // The language is stored before the home screen starts. The login screen built from home's
        // intent uses the Arabic resources.
        Global.setDefaults(Constants.app_lang, "ar", app)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.main_btnLogin).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("تسجيل الدخول", login.findViewById<TextView>(R.id.login_btnLogin).text.toString())
        assertEquals("هل نسيت كلمة المرور؟", login.findViewById<TextView>(R.id.txt_forgetPassword).text.toString())
    }
}
