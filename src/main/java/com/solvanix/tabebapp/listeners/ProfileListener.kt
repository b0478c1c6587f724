/*
 * Wraps two profile API calls, fetch and update, and turns each asynchronous Retrofit reply into
 * an onSuccess or onError call on the supplied Profile_Interface. Both methods read the user's
 * access token from Global at call time and enqueue the request, so results arrive later through
 * the callbacks, not as return values. On every failure path (a non-2xx status, a server error
 * field, an empty body or a network failure), the shared common_Error string is used whenever no
 * server message exists.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Profile_Interface
import com.solvanix.tabebapp.models.GetMyProfileOutput
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileListener(private val context: Context, private val _interface: Profile_Interface) {
    internal var appServices: AppServices = AppServices()

    /**
     * Loads the current user's profile. The request carries the locale from
     * Localization.checkLocale, a JSON content type and the stored access token, and the method
     * returns before the reply arrives.
     */
    fun get_profile() {
        appServices.api.GetMyProfile(Localization.checkLocale(context), "application/json", Global
                .getUserAccessToken(context)).enqueue(object : Callback<GetMyProfileOutput> {
            override fun onResponse(call: Call<GetMyProfileOutput>, response: Response<GetMyProfileOutput>) {
                try {
                    if (response.isSuccessful) {

                        val output = response.body()
                        // An HTTP success can still carry a server-side error; a non-null error
                        // field routes to onError with the server's message instead of onSuccess,
                        // and an empty body with the common error text.
                        if (output != null && output.error == null) {
                            _interface.onSuccess(output)
                        } else {
                            _interface.onError(output?.error ?: context.resources.getString(R.string.common_Error))
                        }
                    } else {
                        // Any non-2xx status ends here with the generic message, and the error
                        // body is not read.
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (ex: Exception) {
                }

            }

            // Network or conversion failures carry no server message, so the Throwable is dropped
            // and the generic text is used.
            override fun onFailure(call: Call<GetMyProfileOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (ex: Exception) {
                }

            }
        })
    }

    /**
     * Sends the text fields in params plus an optional avatar part as one update request. Unlike
     * get_profile, no locale or content-type header is passed, and a null avatar is handed to the
     * API as it is.
     */
    fun update_profile(params: Map<String, RequestBody>, avatar: MultipartBody.Part?) {
        appServices.api.UpdateMyProfile(params, avatar, Global.getUserAccessToken(context))
                .enqueue(object : Callback<GetMyProfileOutput> {
                    override fun onResponse(call: Call<GetMyProfileOutput>, response: Response<GetMyProfileOutput>) {
                        // This handler has no try/catch; an empty body is reported as an error.
                        if (response.isSuccessful) {
                            val output = response.body()
                            if (output != null && output.error == null) {
                                _interface.onSuccess(output)
                            } else {
                                _interface.onError(output?.error ?: context.resources.getString(R.string.common_Error))
                            }
                        } else {
                            _interface.onError(context.resources.getString(R.string.common_Error))
                        }
                    }

                    override fun onFailure(call: Call<GetMyProfileOutput>, t: Throwable) {
                        try {
                            _interface.onError(context.resources.getString(R.string.common_Error))
                        } catch (ex: Exception) {
                        }

                    }
                })
    }
}
