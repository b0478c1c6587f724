package com.solvanix.tabebapp.helpers

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solvanix.tabebapp.activities.RegisterAsDoctorActivity

/**
 * Readies RegisterAsDoctorActivity's web view; the activity's loading panel shows while a page
 * loads.
 */
class SettingWebView(private val webView: WebView, private val activity: RegisterAsDoctorActivity) {

    @Suppress("SetJavaScriptEnabled")
    fun setSetting(webView: WebView) {
        // JavaScript runs in every page this view loads.
        webView.settings.javaScriptEnabled = true
        // With a client set, links open inside the web view instead of a browser.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // This fires at each page start and onPageFinished hides the panel again, so every
                // navigation inside the view toggles it.
                activity.showLoadingBar()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                activity.hideLoadingBar()
            }
        }
    }
}
