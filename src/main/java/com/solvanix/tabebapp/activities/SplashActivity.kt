/*
 * Shows the splash layout for Constants.SPLASH_Logo_Duration, then opens MainActivity and
 * finishes. Before that, onCreate sends the stored registration token with DeviceType 2 through
 * SplashListener and applies the saved language. If the launching intent carries a body extra,
 * onCreate copies its title, body and type into bundle and sets Notifi to 1. That bundle becomes
 * MainActivity's extras.
 */
package com.solvanix.tabebapp.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.listeners.SplashListener

class SplashActivity : AppCompatActivity() {

    /**
     * The bundle stays empty unless a notification arrived, so MainActivity then gets no Notifi
     * key.
     */
    val bundle = Bundle()
    private val splashHandler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshAccessToken()
        getLanguage()
        setContentView(R.layout.activity_splash)

        // Posting the timer before the extras are copied is fine: goToMain runs on the main thread
        // only after onCreate returns.
        handler()
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("body")) {
                val title = intent.extras!!.getString("title")
                val body = intent.extras!!.getString("body")
                // A message without a type goes on without one.
                val type = intent.extras!!.getString("type")

                bundle.putString("title", title)
                bundle.putString("body", body)
                bundle.putString("type", type)
                bundle.putInt("Notifi",1)
            }
        }
    }

    fun handler() {
        splashHandler.postDelayed({
            goToMain()
        }, Constants.SPLASH_Logo_Duration.toLong())
    }

    override fun onDestroy() {
        // Leaving the splash screen before then cancels the move to MainActivity.
        splashHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    fun goToMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    fun getLanguage(): String {
        var language = Localization.checkLocale(this)

        // A null or empty stored locale falls back to "ar", and that value is then applied and
        // returned.
        if (language == null || language == "") {
            language = "ar"
        }

        Localization.setLocale(this, language)

        return language
    }

    fun refreshAccessToken() {
        val hashMap = HashMap<String, Any>()
        hashMap["RegistrationToken"] = Global.getDefaults(Constants.registration_Device, this)
        hashMap["DeviceType"] = 2
        SplashListener(this).refresh_access_token(hashMap)
    }

}
