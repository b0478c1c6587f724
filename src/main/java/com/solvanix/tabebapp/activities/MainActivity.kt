/*
 * Builds the home screen and routes its buttons. Each page button opens MainPagesActivity with a
 * page name, login opens LoginActivity, and logout and about go through MainListener. onCreate
 * applies the stored language before inflating the layout, and forwards a notification's extras to
 * NotificationActivity. onResume rereads the stored access token, so the login and logout buttons
 * match the session after coming back from login. MainListener answers through the Main_Interface
 * callbacks: onSuccess clears the token after logout, onSuccessAbout shows the about text, and
 * onError shows a toast or sends the user to log in.
 */
package com.solvanix.tabebapp.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Main_Interface
import com.solvanix.tabebapp.listeners.MainListener
import com.solvanix.tabebapp.models.LoginOutput
import com.solvanix.tabebapp.models.StringAbout

/**
 * Home screen: opens the pages, login, logout, the about text and the language switch.
 */
class MainActivity : AppCompatActivity(), Main_Interface {

    //Declare Views
    //==============
    lateinit var main_btnLogin: Button
    lateinit var main_btnLogout: Button
    lateinit var main_txtAbout: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the layout inflates with the stored language's strings and
        // direction; setLocale also writes the value back to the defaults.
        Localization.setLocale(this, Localization.checkLocale(this))
        setContentView(R.layout.activity_main)
        // Must run before the listeners below, which read the lateinit buttons.
        declareView()

        // Each name goes into the "NameFragment" extra through open_page, and MainPagesActivity
        // shows the page with that name.
        findViewById<View>(R.id.main_btnSpeciality).setOnClickListener { open_page("Speciality") }
        findViewById<View>(R.id.main_btnOffers).setOnClickListener { open_page("Offers") }
        findViewById<View>(R.id.main_btnAppointment).setOnClickListener { open_page("Appointment") }
        findViewById<View>(R.id.main_btnFavDoctor).setOnClickListener { open_page("FavDoctor") }
        findViewById<View>(R.id.main_btnProfile).setOnClickListener { open_page("Profile") }
        findViewById<View>(R.id.main_btnContact).setOnClickListener { open_page("Contact") }

        main_btnLogin.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
        // Logging out asks the server first; the stored token is cleared only in onSuccess, so a
        // failed request leaves the user signed in.
        main_btnLogout.setOnClickListener { logout_service() }
        // A new MainListener is made for each tap; its answer arrives in onSuccessAbout or
        // onError.
        findViewById<View>(R.id.main_btnAbout).setOnClickListener { MainListener(this, this).about() }
        findViewById<View>(R.id.main_btnLanguage).setOnClickListener { changeLanguage() }

        // Extras from SplashActivity's notification; a recreate (savedInstanceState set) skips them.
        if (savedInstanceState == null && intent.extras != null && intent.extras!!.getInt("Notifi") == 1) {
            // All the extras are copied, so NotificationActivity receives the whole notification
            // payload and not only the flag.
            val notification = Intent(this, NotificationActivity::class.java)
            notification.putExtras(intent.extras!!)
            startActivity(notification)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, for example after LoginActivity has stored a token,
        // so the visible button follows the current session.
        set_login_buttons()
    }

    fun declareView() {
        main_btnLogin = findViewById(R.id.main_btnLogin)
        main_btnLogout = findViewById(R.id.main_btnLogout)
        main_txtAbout = findViewById(R.id.main_txtAbout)
    }

    // Login shows while no access token is stored, logout once one is.
    fun set_login_buttons() {
        // An empty string is also the value onSuccess writes on logout, so both cases show login.
        val loggedIn = Global.getUserAccessToken(this) != ""
        main_btnLogin.visibility = if (loggedIn) View.GONE else View.VISIBLE
        main_btnLogout.visibility = if (loggedIn) View.VISIBLE else View.GONE
    }

    fun open_page(name: String) {
        val intent = Intent(this, MainPagesActivity::class.java)
        intent.putExtra("NameFragment", name)
        startActivity(intent)
    }

    fun logout_service() {
        val hashMap = HashMap<String, Any>()
        // The device's stored registration token is sent with the logout request along with the
        // device type.
        hashMap["RegistrationToken"] = Global.getDefaults(Constants.registration_Device, this)
        hashMap["DeviceType"] = 2
        MainListener(this, this).Logout(hashMap)
    }

    // Arabic <-> English; no stored language counts as Arabic, the app's default.
    fun changeLanguage() {
        val language = if (Localization.checkLocale(this) == "en") "ar" else "en"
        Localization.setLocale(this, language)
        // recreate() reruns onCreate, which reapplies the newly stored language to the whole
        // screen; savedInstanceState is then non-null, so the notification forward does not fire
        // again.
        recreate()
    }

    //when Success From Service
    //========================
    override fun onSuccess(result: LoginOutput) {
        // Clears the token before set_login_buttons reads it, so the login button comes back at
        // once.
        Global.setDefaults(Constants.user_AccessToken, "", this)
        set_login_buttons()
        Global.makeLongToast(this, getString(R.string.Pages_Home_loggedOut), 5000)
    }

    override fun onSuccessAbout(result: StringAbout) {
        // The about text stays hidden until the first successful fetch fills it.
        main_txtAbout.text = result.text
        main_txtAbout.visibility = View.VISIBLE
    }

    //when Error From Service
    //======================
    override fun onError(error: String) {
        // "Login": the session has ended on the server, so the user logs in again.
        if (error == "Login") {
            Global.makeLongToast(this, getString(R.string.Pages_Main_PleaseLogin), 5000)
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            Global.makeLongToast(this, error, 5000)
        }
    }
}
