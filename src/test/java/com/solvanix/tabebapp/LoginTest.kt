/*
 * Robolectric tests of LoginActivity: password login, field checks, the forgotten-password dialog,
 * and Google and Facebook sign-in with their cancellation. Each test builds the screen with
 * login() and, where needed, fills it through submit. The outcome is read from three places: the
 * token saved in Global's defaults, the user that token maps to in the Store, and the next
 * activity the screen started. setUp stores a device registration token first, so the tests can
 * check that a successful login sent it to the server.
 */
package com.solvanix.tabebapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.solvanix.tabebapp.activities.LoginActivity
import com.solvanix.tabebapp.activities.MainPagesActivity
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each read, including each poll inside waitFor, sees
     * the current saved token.
     */
    private val token get() = Global.getDefaults(Constants.user_AccessToken, app)

    @Before
    fun setUp() {
        Api.server
        Global.setDefaults(Constants.registration_Device, "login-device", app)
    }

    private fun login(name: String? = null): LoginActivity {
        val intent = Intent(app, LoginActivity::class.java)
        // The Name extra is set only when a name is given. With "Reservation", a login opens
        // DoctorDetails instead of Speciality.
        if (name != null) intent.putExtra("Name", name)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun LoginActivity.submit(user: String, password: String) {
        findViewById<EditText>(R.id.login_edtUserName).setText(user)
        findViewById<EditText>(R.id.login_edtPassword).setText(password)
        findViewById<View>(R.id.login_btnLogin).performClick()
    }

    private fun opened(activity: Activity, page: String) {
        // Takes the next started intent off the queue and checks that it opens MainPagesActivity
        // on the expected page.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainPagesActivity::class.java.name, next.component!!.className)
        assertEquals(page, next.getStringExtra("NameFragment"))
    }

    /**
     * Looks up the token's user id in the store's token map and returns that user. The !! fails
     * the test if the token is unknown.
     */
    private fun userOf(t: String) = Api.server.store().let { synchronized(it) { it.user(it.tokens[t]!!) } }

    /** Job 3: the user types name and password, the token is stored and Speciality opens. */
    @Test
    fun loginStoresTheTokenAndOpensSpeciality() {
        val screen = login()
        screen.submit("sara", "Sara@123")
        // The loading panel is already visible right after the click, before the token arrives.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.login_loadingPanel).visibility)
        waitFor("token") { token != "" }
        val user = userOf(token)
        assertEquals("sara", user.userName)
        // The login carried the device registration token saved in setUp.
        assertEquals("login-device", user.registrationToken)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.login_loadingPanel).visibility)
        assertEquals(app.getString(R.string.Pages_login_loginSuccessfully), ShadowToast.getTextOfLatestToast())
        opened(screen, "Speciality")
    }

    @Test
    fun emptyFieldsAndAWrongPasswordAreRefused() {
        val screen = login()
        val user = screen.findViewById<EditText>(R.id.login_edtUserName)
        val password = screen.findViewById<EditText>(R.id.login_edtPassword)
        // The user name is checked before the password. The later submit with a name clears the
        // name error and sets the password error instead. In neither case does the loading panel
        // appear.
        screen.submit("", "x")
        assertEquals(app.getString(R.string.Pages_Login_RequiredUsername), user.error)
        screen.submit("sara", "")
        assertNull(user.error)
        assertEquals(app.getString(R.string.Pages_Login_RequiredPassword), password.error)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.login_loadingPanel).visibility)

        // A wrong password shows the error toast, stores no token and starts no screen.
        screen.submit("sara", "wrong")
        waitFor("reply") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.login_loadingPanel).visibility)
        assertEquals("", token)
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    /** Job 4: the forgotten-password dialog checks the email and sends it. */
    @Test
    fun forgottenPasswordChecksTheEmailAndSendsIt() {
        val screen = login()
        screen.findViewById<View>(R.id.txt_forgetPassword).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val email = dialog.findViewById<EditText>(R.id.txt_forget_email)
        val ok = dialog.findViewById<View>(R.id.btn_forget_ok)
        // The email is checked in order: first that it is present, then its format. An address
        // with nothing after the @ fails the second check.
        ok.performClick()
        assertEquals(app.getString(R.string.Pages_Signup_RequiredEmail), email.error)
        email.setText("omar@")
        ok.performClick()
        assertEquals(app.getString(R.string.Pages_Signup_EmailNotCorrect), email.error)

        email.setText("nobody@example.com")
        ok.performClick()
        waitFor("reply") { ShadowToast.getTextOfLatestToast() != null }
        // An address with no account gets its own toast and no reset.
        assertEquals("No account uses this email address", ShadowToast.getTextOfLatestToast())

        email.setText("omar@example.com")
        ok.performClick()
        val store = Api.server.store()
        // A successful reset is recorded in store.passwordResets. The dialog stays open after it
        // until cancel is pressed.
        waitFor("reset") { synchronized(store) { "omar@example.com" in store.passwordResets } }
        waitFor("panel hidden") { screen.findViewById<View>(R.id.login_loadingPanel).visibility == View.GONE }
        assertEquals(app.getString(R.string.Pages_login_passwordResetSent), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_forget_cancel).performClick()
        assertFalse(dialog.isShowing)
    }

    /** Job 5: a Google account from the sign-in screen logs in through ExternalLogin. */
    @Test
    fun googleSignInLogsInThroughExternalLogin() {
        val screen = login()
        screen.findViewById<View>(R.id.btn_google).performClick()
        // The Google button starts sign-in for a result with request code
        // Constants.google_SIGN_IN. receiveResult then hands the account back as that result.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.action)
        assertEquals(Constants.google_SIGN_IN, request.requestCode)
        val account = GoogleSignInAccount("g-5501", "lina.g@example.com", "Lina", "Hamdan")
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account))
        waitFor("token") { token != "" }
        // The user behind the new token has the account's given name and email, plus the device
        // token.
        val user = userOf(token)
        assertEquals("Lina", user.name)
        assertEquals("lina.g@example.com", user.emailAddress)
        assertEquals("login-device", user.registrationToken)
        opened(screen, "Speciality")
    }

    @Test
    fun facebookSignInLogsInThroughExternalLogin() {
        val screen = login("Reservation")
        screen.findViewById<View>(R.id.btn_face).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(LoginManager.ACTION_LOGIN, request.intent.action)
        // The Facebook token carries first name, last name and email. The email is what the test
        // uses to find the user afterwards.
        val fb = AccessToken("fb-7702", mapOf("first_name" to "Badr", "last_name" to "Saleh",
            "email" to "badr.fb@example.com"))
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, fb))
        waitFor("token") { token != "" }
        assertEquals("badr.fb@example.com", userOf(token).emailAddress)
        opened(screen, "DoctorDetails")
    }

    @Test
    fun cancelledSignInsSendNothing() {
        val screen = login()
        screen.findViewById<View>(R.id.btn_face).performClick()
        val fb = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(fb.intent, Activity.RESULT_CANCELED, null)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() != null }
        // A cancelled Facebook sign-in shows a toast.
        assertEquals("Canceled login by facebook", ShadowToast.getTextOfLatestToast())

        // The toast count is taken before the Google cancel: cancelling Google must show no toast,
        // hide the panel and store no token.
        val toasts = ShadowToast.shownToastCount()
        screen.findViewById<View>(R.id.btn_google).performClick()
        val google = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(google.intent, Activity.RESULT_CANCELED, null)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.login_loadingPanel).visibility)
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertEquals("", token)
        // generateSequence stops at the first null, so this drains every queued intent. None of
        // them may open MainPagesActivity.
        val started = generateSequence { shadowOf(screen).nextStartedActivity }.map { it.component?.className }
        assertFalse(MainPagesActivity::class.java.name in started.toList())
    }
}
