/*
 * Sends a contact message over Retrofit and reports the outcome to a Contact_Interface. No access
 * token is sent, and only the locale and a JSON content type go with params. A successful response
 * whose error field is null goes to onSuccess. A set error, a non-2xx status or a network failure
 * goes to onError.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Contact_Interface
import com.solvanix.tabebapp.models.StringOutput

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContactListener(private val context: Context, private val _interface: Contact_Interface) {

    internal var appServices: AppServices = AppServices()


    fun SendContactMessage(params: HashMap<String, Any>) {

        // The locale comes before the content type here, and the positional order must match
        // SendContactMessage's parameters.
        appServices.api.SendContactMessage(params, Localization.checkLocale(context),
                "application/json").enqueue(object : Callback<StringOutput> {

            override fun onResponse(call: Call<StringOutput>, response: Response<StringOutput>) {

                // Exceptions raised here, such as from !! on a null body, are swallowed, and then
                // no callback fires.
                try {

                    if (response.isSuccessful) {
                        val output = response.body()!!
                        // As in getReservations, a null error means success, unlike the "success"
                        // string that cancelReservation checks.
                        if (output.error == null) {

                            _interface.onSuccess(output)

                        } else {
                            _interface.onError(output.error)
                        }
                    } else {
                        // A non-2xx status reports the generic common_Error text without reading
                        // the body.
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }

                } catch (ex: Exception) {

                }

            }

            // A transport failure reports only the generic common_Error text, and the Throwable is
            // dropped.
            override fun onFailure(call: Call<StringOutput>, t: Throwable) {
                try {

                    _interface.onError(context.resources.getString(R.string.common_Error))

                } catch (ex: Exception) {

                }

            }
        })

    }



}
