/*
 * Hosts the web registration page in a WebView that SettingWebView configures. showLoadingBar puts
 * up a half-transparent black overlay and blocks all touches; hideLoadingBar removes both, so the
 * two calls should come in pairs. The back key walks the WebView's history first and finishes the
 * activity once no history is left. The on-screen back image goes through onBackPressed instead.
 */
package com.solvanix.tabebapp.activities

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.helpers.SettingWebView

class RegisterAsDoctorActivity : AppCompatActivity() {

    lateinit var settingWebView: SettingWebView
    lateinit var webView: WebView
    lateinit var loadingPanel: RelativeLayout
    lateinit var signup_imgBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The locale is applied before setContentView so the layout is inflated in the stored
        // language.
        Localization.setLocale(this, Localization.checkLocale(this))
        setContentView(R.layout.activity_register_as_doctor)
        webView = findViewById(R.id.webView)
        loadingPanel = findViewById(R.id.loadingPanel)
        signup_imgBack = findViewById(R.id.signup_imgBack)
        settingWebView = SettingWebView(findViewById(R.id.webView), this)
        settingWebView.setSetting(webView)
        webView.loadUrl("https://www.tabib-ksa.net/Account/Register")

        signup_imgBack.setOnClickListener {
            onBackPressed()
        }

    }

    fun showLoadingBar() {
        loadingPanel.visibility = View.VISIBLE
        // An alpha of 0.5f gives black at half opacity over the page.
        loadingPanel.setBackgroundColor(Global.getColorWithAlpha(Color.BLACK, 0.5f))
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until hideLoadingBar clears it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    fun hideLoadingBar() {
        loadingPanel.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed with the activity so its resources are released.
        webView.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (webView.canGoBack()) {
                        webView.goBack()
                    }else
                    {
                        finish()
                    }
                    // Returning true consumes the back key, so the default back handling does not
                    // also run.
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
