/*
 * Fetches and cancels reservations over Retrofit and reports each outcome to an
 * Appointement_Interface. Both calls use the shared AppServices api and send a JSON content type,
 * the locale from Localization.checkLocale and the user's access token. The calls are enqueued, so
 * results arrive later in the callbacks. A successful HTTP response is still checked through its
 * error field before the success callback runs, and a non-2xx status or a network failure reports
 * the common_Error string. The two calls read that field differently: a null error means success
 * for the list, while cancel requires the literal "success".
 */
package com.solvanix.tabebapp.listeners

import android.content.Context

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Appointement_Interface
import com.solvanix.tabebapp.models.GetReservationsOutput
import com.solvanix.tabebapp.models.StringOutput

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * context supplies the locale, the access token and the error strings, and _interface receives the
 * outcomes.
 */
class AppointementListener(private val context: Context, private val _interface: Appointement_Interface) {

    /**
     * Provides the api object that both requests go through.
     */
    internal var appServices: AppServices = AppServices()


    /**
     * Sends params unchanged to the GetReservations endpoint and returns nothing, because the
     * result comes back through _interface.
     */
    fun getReservations(params: HashMap<String, Any>) {

        // Arguments are positional, so the content type, locale and token must stay in the order
        // the api method declares.
        appServices.api.GetReservations(params, "application/json", Localization.checkLocale(context),
                Global.getUserAccessToken(context)).enqueue(object : Callback<GetReservationsOutput> {

            override fun onResponse(call: Call<GetReservationsOutput>, response: Response<GetReservationsOutput>) {

                // Any exception thrown while handling the response, including one from the !! on a
                // null body, is swallowed by the empty catch, and in that case no callback reaches
                // _interface.
                try {

                    if (response.isSuccessful) {
                        val output: GetReservationsOutput = response.body()!!
                        // Example: a body with a null error goes to onSuccessAppointement, while a
                        // body whose error is a message passes that message to onError.
                        if (output.error == null) {

                            _interface.onSuccessAppointement(output)

                        } else {
                            _interface.onError(output.error)
                        }
                    } else {
                        // On a non-2xx status the body is not read, and a generic localized
                        // message is reported.
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }

                } catch (ex: Exception) {

                }

            }

            // Runs when the request fails without a response, for example with no connection, and
            // the Throwable itself is not passed on.
            override fun onFailure(call: Call<GetReservationsOutput>, t: Throwable) {
                try {

                    _interface.onError(context.resources.getString(R.string.common_Error))

                } catch (ex: Exception) {

                }

            }
        })

    }


    /**
     * Uses the same headers as getReservations but posts params to cancelReservation and expects a
     * StringOutput.
     */
    fun cancelReservation(params: HashMap<String, Any>) {

        appServices.api.cancelReservation(params, "application/json", Localization.checkLocale(context),
                Global.getUserAccessToken(context)).enqueue(object : Callback<StringOutput> {


            override fun onResponse(call: Call<StringOutput>, response: Response<StringOutput>) {

                try {

                    if (response.isSuccessful) {
                        val output: StringOutput = response.body()!!
                        // Example: an error value of "success" calls onSuccessDelete, and any
                        // other value is handed to onError as the message.
                        if (output.error == "success") {

                            _interface.onSuccessDelete(output)

                        } else {
                            _interface.onError(output.error)
                        }
                    } else {
                        // A non-2xx status reports the generic common_Error text.
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }

                } catch (ex: Exception) {

                }

            }

            // A transport failure reports only the generic common_Error text.
            override fun onFailure(call: Call<StringOutput>, t: Throwable) {
                try {

                    _interface.onError(context.resources.getString(R.string.common_Error))

                } catch (ex: Exception) {

                }

            }
        })

    }


}
