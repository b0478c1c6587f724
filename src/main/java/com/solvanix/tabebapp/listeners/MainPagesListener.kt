/*
 * Loads the city and region lists for a MainPages_Interface caller. Each method forwards the
 * caller's parameter map, the current locale and a JSON content type to its endpoint and enqueues
 * the call. A body with a null error is passed to OnSuccess, which is called under the same name
 * with either GetCitiesOutput or GetRegionsOutput. Body errors, non-2xx statuses and network
 * failures go to onError, the last two as the generic localized message.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.MainPages_Interface
import com.solvanix.tabebapp.models.GetCitiesOutput
import com.solvanix.tabebapp.models.GetRegionsOutput
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainPagesListener(private val context: Context, private val _interface: MainPages_Interface){

    /**
     * Each listener creates its own client, shared by both lookups.
     */
    internal var appServices = AppServices()

    /**
     * Sends params unchanged. Any filter keys must already be in the map the caller passes.
     */
    fun getCities_service(params: HashMap<String, Any>){
        appServices.api.GetCities(params, Localization.checkLocale(context), "application/json")
            .enqueue(object : Callback<GetCitiesOutput> {
                override fun onResponse(
                    call: Call<GetCitiesOutput>,
                    response: Response<GetCitiesOutput>
                ) {
                    // Only the cities response handling is wrapped, so here an exception from the
                    // body access or from a callback is swallowed.
                    try{
                        if(response.isSuccessful){
                            val getGetCitiesOutput: GetCitiesOutput = response.body()!!
                            // A null error counts as success. A non-null error is passed through
                            // as the message.
                            if(getGetCitiesOutput.error == null) {
                                _interface.OnSuccess(getGetCitiesOutput)
                            } else {
                                _interface.onError(getGetCitiesOutput.error)
                            }
                        } else {
                            // The server's body is ignored for non-2xx statuses.
                            _interface.onError(context.resources.getString(R.string.common_Error))
                        }
                    }catch(ex:Exception){

                    }
                }

                override fun onFailure(
                    call: Call<GetCitiesOutput>, t: Throwable
                ) {
                    // The failure cause t is not forwarded. Exceptions thrown while reporting are
                    // swallowed.
                    try {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }catch (e:Exception){}
                }
            })
    }

    /**
     * Uses the same flow as getCities_service against the GetRegions endpoint, without the outer
     * try around response handling.
     */
    fun getRegions_service(params : HashMap<String,Any>){
        appServices.api.GetRegions(params, Localization.checkLocale(context), "application/json")
            .enqueue(object : Callback<GetRegionsOutput> {
                override fun onResponse(
                    call: Call<GetRegionsOutput>,
                    response: Response<GetRegionsOutput>
                ) {
                    if(response.isSuccessful){
                        val getGetRegionsOutput: GetRegionsOutput = response.body()!!
                        // Follows the same success rule as cities, a null error field. The region
                        // result reaches the caller through the GetRegionsOutput overload of
                        // OnSuccess.
                        if(getGetRegionsOutput.error == null) {
                            _interface.OnSuccess(getGetRegionsOutput)
                        } else {
                            _interface.onError(getGetRegionsOutput.error)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                }

                override fun onFailure(
                    call: Call<GetRegionsOutput>, t: Throwable
                ) {
                    try {
                        // Reports only the generic localized error and swallows any exception from
                        // the callback.
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }catch (e:Exception){}
                }
            })
    }
}
