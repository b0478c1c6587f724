/*
 * Refreshes the stored access token in the background and gives no result to any caller. It sends
 * the current token with the given parameters. On a usable reply it writes the new token back to
 * Global defaults, where later calls to Global.getUserAccessToken will read it.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.models.LoginOutput
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashListener(private val context:Context) {
    internal var appServices: AppServices = AppServices()

    fun refresh_access_token(params: HashMap<String, Any>) {
            appServices.api.RefreshAccessToken(params, Localization.checkLocale(context), "application/json",
                    Global.getUserAccessToken(context)).enqueue(object : Callback<LoginOutput> {
                override fun onResponse(call: Call<LoginOutput>, response: Response<LoginOutput>) {
                    if (response.isSuccessful) {
                        val output = response.body()
                        // The stored token is replaced only by a non-empty new one, so a blank
                        // or empty reply keeps the old token.
                        if (output?.accessToken != null && output.accessToken != "") {
                            Global.setDefaults(Constants.user_AccessToken, output.accessToken, context)
                        }
                    }
                }

                // Network failures, like non-2xx replies above, are ignored and leave the old
                // token in place.
                override fun onFailure(call: Call<LoginOutput>, t: Throwable) {}
            })
    }
}
