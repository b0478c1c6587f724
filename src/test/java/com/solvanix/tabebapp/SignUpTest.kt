/*
 * Exercises SignUpActivity, LoginActivity and RegisterAsDoctorActivity under Robolectric against
 * the local MobileApiServer. The sign-up tests fill the form through the fill and form helpers,
 * tick the terms box, which opens a terms dialog, and press Create Account. The reply is delivered
 * on the main looper, so waitFor pumps that looper until the access token appears in Global's
 * defaults or a toast shows. Results are then checked on screen and in the server's store, which
 * the test reads under the store's lock. The doctor test opens the sign-up web page and drives its
 * WebViewClient and the back key by hand.
 */
package com.solvanix.tabebapp

import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvanix.tabebapp.activities.LoginActivity
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.activities.RegisterAsDoctorActivity
import com.solvanix.tabebapp.activities.SignUpActivity
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.FirebaseIDService
import com.solvanix.tabebapp.helpers.Global
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read on each access, so waitFor sees the value the activity stores once the reply has been
     * handled.
     */
    private val token get() = Global.getDefaults(Constants.user_AccessToken, app)

    @Before
    fun setUp() {
        // Read first so that the lazy server has started, and the domain property is set, before
        // any activity is built.
        Api.server
    }

    /**
     * Sets each EditText by id, in the order given; an id missing from the layout gives null, and
     * setText then throws.
     */
    private fun SignUpActivity.fill(vararg fields: Pair<Int, String>) {
        for ((id, text) in fields) findViewById<EditText>(id).setText(text)
    }

    private fun SignUpActivity.form(userName: String) = fill(R.id.signup_edtName to "Huda",
        R.id.signup_edtLastName to "Fares", R.id.signup_edtUserName to userName, R.id.signup_edtPhone to "0509990001",
        R.id.signup_edtEmail to "$userName@example.com", R.id.signup_edtPassword to "Huda@123",
        R.id.signup_edtConfirmPassword to "Huda@123")

    /** Job 6: the form, the terms, Register with the messaging token, the token stored, Speciality opened. */
    @Test
    fun signUpRegistersTheUserAndOpensSpeciality() {
        // The messaging token is set through the service first, so the test can check that the
        // Register request carried "fcm-signup" as the user's registration token.
        Robolectric.buildService(FirebaseIDService::class.java).create().get().onNewToken("fcm-signup")
        val screen = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        screen.form("huda_f")
        // Clicking the checkbox opens the terms dialog; the box is expected to be ticked once that
        // dialog is dismissed.
        screen.findViewById<View>(R.id.simpleCheckBox).performClick()
        val terms = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.termsTitle), terms.findViewById<TextView>(R.id.txtDialogTitle).text.toString())
        assertEquals(13, terms.findViewById<RecyclerView>(R.id.recyclerTerms).adapter!!.itemCount)
        terms.dismiss()
        assertTrue(screen.findViewById<CheckBox>(R.id.simpleCheckBox).isChecked)

        // The panel is visible right away, before the reply, which arrives only while the main
        // looper is pumped.
        screen.findViewById<View>(R.id.signup_btnCreateAccount).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.signup_loadingPanel).visibility)
        waitFor("token") { token != "" }
        val store = Api.server.store()
        // The tokens map links the access token the app stored to a user id, and user() turns that
        // id into the saved record; both are read under one lock on the store.
        synchronized(store) {
            val user = store.user(store.tokens[token]!!)
            assertEquals("huda_f", user.userName)
            assertEquals("Fares", user.surname)
            assertEquals("0509990001", user.phoneNumber)
            assertEquals("fcm-signup", user.registrationToken)
        }
        // After the reply the panel is gone again, a toast reports the new account, and
        // MainPagesActivity is started with the Speciality fragment's name.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.signup_loadingPanel).visibility)
        assertEquals(app.getString(R.string.Pages_SignUp_CreatedAccount), ShadowToast.getTextOfLatestToast())
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MainPagesActivity::class.java.name, next.component!!.className)
        assertEquals("Speciality", next.getStringExtra("NameFragment"))
    }

    @Test
    fun eachPartOfTheTermsHasItsOwnTitle() {
        val screen = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.simpleCheckBox).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerTerms)
        // Positions 0 to 12 cover all 13 rows; the list equals its distinct() copy only if no two
        // titles repeat.
        val titles = (0 until 13).map { list.boundRow(it).shownText(R.id.txtTitle) }
        assertEquals(titles.distinct(), titles)
        // The twelfth row (index 11) shows part 13, so the number in a title does not follow the
        // row's position.
        assertEquals("Terms, part 13", titles[11])
    }

    @Test
    fun fieldsAreCheckedInTheirOrder() {
        val screen = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        val create = screen.findViewById<View>(R.id.signup_btnCreateAccount)
        // Each step names the field expected to carry the error on the next click, the error text,
        // and the input that moves validation on. The e-mail and confirm-password fields appear
        // twice: "huda.order@" passes the required check but fails the format check, and "Huda@12"
        // is present but does not match the password.
        val steps = listOf(
            Triple(R.id.signup_edtName, R.string.Pages_Signup_RequiredName, "Huda"),
            Triple(R.id.signup_edtLastName, R.string.Pages_Signup_RequiredLastName, "Fares"),
            Triple(R.id.signup_edtUserName, R.string.Pages_Login_RequiredUsername, "huda_order"),
            Triple(R.id.signup_edtPhone, R.string.Pages_Signup_RequiredPhone, "0509990002"),
            Triple(R.id.signup_edtEmail, R.string.Pages_Signup_RequiredEmail, "huda.order@"),
            Triple(R.id.signup_edtEmail, R.string.Pages_Signup_EmailNotCorrect, "huda.order@example.com"),
            Triple(R.id.signup_edtPassword, R.string.Pages_Login_RequiredPassword, "Huda@123"),
            Triple(R.id.signup_edtConfirmPassword, R.string.Pages_Signup_RequiredConfirmPassword, "Huda@12"),
            Triple(R.id.signup_edtConfirmPassword, R.string.Pages_Signup_PasswordNotMatched, "Huda@123"))
        // Holds the field that was fixed in the previous step.
        var previous: EditText? = null
        for ((id, message, text) in steps) {
            create.performClick()
            val field = screen.findViewById<EditText>(id)
            assertEquals(app.getString(message), field.error)
            // When validation moves on to a new field, the previous field must have lost its
            // error. For a repeated field the same view still holds an error, so the check is
            // skipped.
            if (previous != field) assertNull(previous?.error)
            field.setText(text)
            previous = field
        }
        // Every field is valid now but the terms box is still unticked, so the click is expected
        // to stop at the checkbox error and leave the loading panel hidden.
        create.performClick()
        assertNull(previous!!.error)
        assertNotNull(screen.findViewById<CheckBox>(R.id.simpleCheckBox).error)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.signup_loadingPanel).visibility)
    }

    @Test
    fun aTakenUserNameShowsTheServerError() {
        val screen = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        screen.form("sara")
        screen.findViewById<View>(R.id.simpleCheckBox).performClick()
        screen.findViewById<View>(R.id.signup_btnCreateAccount).performClick()
        // The user name "sara" is expected to be taken on the server already. Its refusal arrives
        // as a toast, so the test waits for any toast to appear.
        waitFor("reply") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("This user name is already taken", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.signup_loadingPanel).visibility)
        // No access token is stored after the refusal.
        assertEquals("", token)
    }

    /** Job 7: login and sign up open the doctors' sign-up page; back steps through its history. */
    @Test
    fun registerAsDoctorLoadsTheSignUpPageAndStepsBack() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // From the login screen the doctor button is checked only through the Intent it starts.
        login.findViewById<View>(R.id.btnLoginAsDoctor).performClick()
        assertEquals(RegisterAsDoctorActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        signUp.findViewById<View>(R.id.txtLoginAsDoctor).performClick()
        val open = shadowOf(signUp).nextStartedActivity
        assertEquals(RegisterAsDoctorActivity::class.java.name, open.component!!.className)

        // The screen is built from the Intent that sign up started, so it runs with whatever that
        // Intent carries.
        val doctor = Robolectric.buildActivity(RegisterAsDoctorActivity::class.java, open).setup().get()
        val web = doctor.findViewById<WebView>(R.id.webView)
        val page = shadowOf(web).lastLoadedUrl
        // Only the https scheme and the /Account/Register path are checked, not the host.
        assertTrue(page.startsWith("https://") && page.endsWith("/Account/Register"))
        assertTrue(web.settings.javaScriptEnabled)
        val panel = doctor.findViewById<View>(R.id.loadingPanel)
        val client = shadowOf(web).webViewClient
        // The client's callbacks are called by hand, so the loading state can be checked at each
        // of them.
        client.onPageStarted(web, page, null)
        assertEquals(View.VISIBLE, panel.visibility)
        // While the page loads, the window carries FLAG_NOT_TOUCHABLE, which blocks touches;
        // onPageFinished must clear it, leaving those bits at 0.
        assertTrue(doctor.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
        client.onPageFinished(web, page)
        assertEquals(View.GONE, panel.visibility)
        assertEquals(0, doctor.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // Two history entries, the page and its step 2, are pushed so that exactly one back step
        // is possible.
        shadowOf(web).pushEntryToHistory(page)
        web.loadUrl("$page?step=2")
        shadowOf(web).pushEntryToHistory("$page?step=2")
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back key goes back inside the web view and keeps the activity open.
        doctor.dispatchKeyEvent(back)
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(doctor.isFinishing)
        // With a single entry left there is nothing to go back to. The second back key finishes
        // the activity and does not call goBack again.
        doctor.dispatchKeyEvent(back)
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertTrue(doctor.isFinishing)
    }
}
