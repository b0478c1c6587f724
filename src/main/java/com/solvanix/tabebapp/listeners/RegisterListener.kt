/*
 * Submits a registration request and reports its result to a Register_Interface through onSuccess
 * or onError. Before sending, it adds the stored device registration token and a fixed device type
 * to the caller's parameters. It then enqueues the call, so the answer arrives asynchronously on
 * the callbacks.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Register_Interface
import com.solvanix.tabebapp.models.LoginOutput
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterListener(private val context: Context, private val register_interface: Register_Interface) {
    internal var appServices: AppServices = AppServices()

    fun register_service(params: HashMap<String, Any>) {
        // These put calls change the caller's map in place and overwrite any values already under
        // these keys. The token is read from Global defaults under Constants.registration_Device.
        params.put("RegistrationToken", Global.getDefaults(Constants.registration_Device, context));
        params.put("DeviceType", 2);
        appServices.api.Register(params, Localization.checkLocale(context), "application/json").enqueue(object : Callback<LoginOutput> {
            override fun onResponse(call: Call<LoginOutput>, response: Response<LoginOutput>) {
                try {
                    if (response.isSuccessful) {
                        val output = response.body()
                        if (output!!.error == null) {
                            register_interface.onSuccess(output)
                        } else {
                            register_interface.onError(output.error)
                        }
                    } else {
                        // A non-2xx status yields the generic error text rather than any server
                        // message.
                        register_interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (ex: Exception) {
                }

            }

            // Transport failures map to the same generic error string.
            override fun onFailure(call: Call<LoginOutput>, t: Throwable) {
                try {
                    register_interface.onError(context.resources.getString(R.string.common_Error))
                } catch (ex: Exception) {
                }

            }
        })
    }

}
