/*
 * Wraps the doctor list and add-to-favorite endpoints for a screen that implements
 * Doctors_Interface. Each method enqueues one asynchronous call on AppServices' api with the
 * caller's params, the locale from Localization, a JSON content type and the user's access token
 * from Global. Answers come back through onSuccess, onSuccessAddFav or onError. The list call
 * treats a null error field as success, while the favorite call requires the error field to equal
 * "success". HTTP errors and network failures both yield the common_Error string.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Doctors_Interface
import com.solvanix.tabebapp.models.GetDoctorsOutput
import com.solvanix.tabebapp.models.StringOutput

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DoctorsListener(private val context: Context, private val _interface: Doctors_Interface) {
    /**
     * Both methods send through this instance's api; it is an internal var, so code in the same
     * module can reassign it.
     */
    internal var appServices = AppServices()

    /**
     * ************************************************Doctors****************************************
     */

    //get doctors
    fun doctors_service(params: HashMap<String, Any>) {
        // The locale is passed before the content type here, the reverse of addToFavorite below.
        appServices.api.GetDoctors(
            params,
            Localization.checkLocale(context),
            "application/json",
            Global.getUserAccessToken(context)
        ).enqueue(object : Callback<GetDoctorsOutput> {
            override fun onResponse(
                call: Call<GetDoctorsOutput>,
                response: Response<GetDoctorsOutput>
            ) {
                try {
                    // Only HTTP codes 200 to 299 reach the body; a 404, for example, reports
                    // common_Error without reading it.
                    if (response.isSuccessful) {
                        val output = response.body()!!
                        // A null error hands the whole body to onSuccess, while a value such as
                        // "No doctors found" goes to onError with that text.
                        if (output.error == null) {
                            _interface.onSuccess(output)
                        } else {
                            _interface.onError(output.error)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e: Exception) {

                }
            }

            override fun onFailure(call: Call<GetDoctorsOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (e: Exception) {
                }
            }

        })
    }

    //addToFavorite
    fun addToFavorite(params: HashMap<String, Any>) {
        // The request and the success rule match DoctorListener.addToFavorite, but a null error
        // here is forwarded to onError unchanged rather than replaced with common_Error.
        appServices.api.AddToFavorite(
            params,
            "application/json",
            Localization.checkLocale(context),
            Global.getUserAccessToken(context)
        ).enqueue(object : Callback<StringOutput> {
            override fun onResponse(call: Call<StringOutput>, response: Response<StringOutput>) {
                try {
                    if (response.isSuccessful) {
                        val output = response.body()!!
                        if (output.error != null && output.error == "success") {
                            _interface.onSuccessAddFav(output)
                        } else {
                            _interface.onError(output.error)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e: Exception) {
                }
            }

            // A network or conversion failure ends in the same common_Error text as an HTTP error.
            override fun onFailure(call: Call<StringOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (e: Exception) {
                }
            }
        })
    }
}
