/*
 * Fetches the list of specialties for the given parameters and passes the parsed reply to a
 * Speciality_Interface. The request sends the current locale and a JSON content type but no access
 * token. The result comes back asynchronously through onSuccess or onError.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Speciality_Interface
import com.solvanix.tabebapp.models.GetSpecialtiesOutput
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpecialityListener (private val context:Context, private val _interface: Speciality_Interface){

        internal var appServices: AppServices = AppServices()

        /**
         * params are forwarded unchanged to GetSpecialties, and nothing is added to them.
         */
        fun get_specialities_service(params: HashMap<String,Any>){
            appServices.api.GetSpecialties(params, Localization.checkLocale(context),"application/json").enqueue(object : Callback<GetSpecialtiesOutput> {
                override fun onResponse(call: Call<GetSpecialtiesOutput>, response: Response<GetSpecialtiesOutput>) {
                    try {
                        if (response.isSuccessful) {
                            val output = response.body()
                            // A 2xx reply is split by its error field: null means success, and
                            // otherwise the server's message goes to onError.
                            if (output!!.error == null) {
                                _interface.onSuccess(output)
                            } else {
                                _interface.onError(output.error)
                            }
                        } else {
                            // Non-2xx statuses here and transport failures in onFailure both
                            // report the generic common_Error string.
                            _interface.onError(context.resources.getString(R.string.common_Error))
                        }
                    } catch (ex: Exception) {
                    }

                }

                override fun onFailure(call: Call<GetSpecialtiesOutput>, t: Throwable) {
                    try {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    } catch (ex: Exception) {
                    }

                }
            })
        }
}
