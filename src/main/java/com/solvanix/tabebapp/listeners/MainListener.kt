/*
 * Sends the logout and about requests for a Main_Interface caller and reports each outcome back to
 * it asynchronously. Both requests carry the current locale and a JSON content type, and Logout
 * also sends the user access token from Global. The two methods decide success in different ways.
 * Logout expects the literal "success" in the error field, while about expects a null error.
 * Non-2xx statuses and network failures both become the generic localized error through onError.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Main_Interface
import com.solvanix.tabebapp.models.LoginOutput
import com.solvanix.tabebapp.models.StringAbout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainListener(private val context: Context, private val _interface: Main_Interface) {

    /**
     * Each MainListener owns its own client, and both requests use its api.
     */
    internal var appServices = AppServices()

    /**
     * Passes the caller's map through unchanged. Only the access-token argument sets this call
     * apart from about.
     */
    fun Logout(params: HashMap<String, Any>) {
        appServices.api.Logout(
            params
            , Localization.checkLocale(context), "application/json",
            Global.getUserAccessToken(context)
        )
            .enqueue(object : Callback<LoginOutput> {
                override fun onResponse(
                    call: Call<LoginOutput>,
                    response: Response<LoginOutput>
                ) {
                    if (response.isSuccessful) {
                        val logoutOutput: LoginOutput = response.body()!!
                        // The server marks a successful logout with "success" in the error field.
                        // Any other value goes to onError, and a null value is replaced by the
                        // generic message.
                        if (logoutOutput.error == "success") {
                            _interface.onSuccess(logoutOutput)
                        } else {
                            _interface.onError(logoutOutput.error ?: context.resources.getString(R.string.common_Error))
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                }

                // Reports only the generic error and ignores t. Exceptions raised while reporting
                // are swallowed.
                override fun onFailure(call: Call<LoginOutput>, t: Throwable) {
                    try {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    } catch (e: Exception) {
                    }
                }

            })

    }

    fun about() {

        // The about endpoint is given no inputs, so an empty map is sent.
        val params = HashMap<String, Any>()
        appServices.api.about(
            params
            , Localization.checkLocale(context), "application/json"
        )
            .enqueue(object : Callback<StringAbout> {
                override fun onResponse(
                    call: Call<StringAbout>,
                    response: Response<StringAbout>
                ) {
                    if (response.isSuccessful) {
                        val getAboutOutput: StringAbout = response.body()!!
                        // Here success is a null error, unlike Logout. A non-null error string is
                        // shown to the caller as the message.
                        if (getAboutOutput.error == null) {
                            _interface.onSuccessAbout(getAboutOutput)
                        } else {
                            _interface.onError(getAboutOutput.error)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                }

                // On a network failure the caller sees the same generic message as for a bad HTTP
                // status.
                override fun onFailure(call: Call<StringAbout>, t: Throwable) {
                    try {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    } catch (e: Exception) {
                    }
                }
            })
    }
}
