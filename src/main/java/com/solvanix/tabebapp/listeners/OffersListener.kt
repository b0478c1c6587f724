/*
 * Backs the offers list screen with three Retrofit calls whose replies go to the Offers_Interface
 * given at construction. getCategoryService sends no access token and judges its body by a boolean
 * success flag, using message as the error text. getOffersService and addToFavorite read the
 * body's error field instead. getOffersService picks between two success callbacks by the
 * OfferFilter value in its own parameter map, so requests with filter 2 land on the best-sale
 * callback. Transport failures and non-2xx replies end in onError with the common localized
 * string, and any exception inside a callback is caught and dropped.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Offers_Interface
import com.solvanix.tabebapp.models.GetCategoriesOutput
import com.solvanix.tabebapp.models.GetOffersOutput
import com.solvanix.tabebapp.models.StringOutput

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OffersListener (private val context: Context, private val _interface: Offers_Interface){

    /**
     * Used by all three requests of this listener.
     */
    internal var appServices: AppServices = AppServices()

    fun getCategoryService(params:HashMap<String, Any>){
        appServices.api.GetCategories(params,"application/json",Localization.checkLocale(context))
            .enqueue(object : Callback<GetCategoriesOutput> {
            // Runs when no HTTP reply arrives; the throwable is not passed on.
            override fun onFailure(call: Call<GetCategoriesOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                }catch (error:Exception){

                }
            }

            override fun onResponse(call: Call<GetCategoriesOutput>, response: Response<GetCategoriesOutput>) {
                try {
                    if (response.isSuccessful) {
                        var getCategoriesOutput = response.body()!!
                        // Here success is a Boolean flag. When it is false, the message field, not
                        // error, becomes the onError text.
                        if (getCategoriesOutput.success) {
                            _interface.onSuccessGetCategory(getCategoriesOutput)
                        } else {
                            _interface.onError(getCategoriesOutput.message)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e:Exception) {

                }
            }

        })

    }

    fun getOffersService(params:HashMap<String, Any>){
        appServices.api.GetOffers(params,"application/json",Localization.checkLocale(context),Global.getUserAccessToken(context))
            .enqueue(object : Callback<GetOffersOutput> {
                override fun onFailure(call: Call<GetOffersOutput>, t: Throwable) {
                    try {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }catch (error:Exception){}
                }
                override fun onResponse(call: Call<GetOffersOutput>, response: Response<GetOffersOutput>) {
                    try {
                        if (response.isSuccessful) {
                            var getOffersOutput = response.body()!!
                            // A null error field means the offers were returned; any text in it
                            // goes to onError.
                            if (getOffersOutput.error == null) {
                                // The map read here is the one sent with the request, so if the
                                // caller changes it before the reply arrives, the later value
                                // decides. The == comparison uses equals against the Int 2. A
                                // value stored as 2 therefore goes to onSuccessGetOffersBestSale,
                                // while 2L, "2" or a missing key goes to onSuccessGetOffers.
                                if (params.get("OfferFilter") == 2) {
                                    _interface.onSuccessGetOffersBestSale(getOffersOutput)
                                } else {
                                    _interface.onSuccessGetOffers(getOffersOutput)
                                }
                            } else {
                                _interface.onError(getOffersOutput.error)
                            }
                        } else {
                            _interface.onError(context.resources.getString(R.string.common_Error))
                        }
                    } catch (e:Exception) {
                    }
                }
            })
    }

    fun addToFavorite(params: HashMap<String, Any>) {
        appServices.api.AddToFavorite(params,"application/json",Localization.checkLocale(context),Global.getUserAccessToken(context)).
            enqueue(object : Callback<StringOutput> {
                // Called when no HTTP reply could be read; only the common message is reported.
                override fun onFailure(call: Call<StringOutput>, t: Throwable) {
                    try {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    } catch (error: Exception) { } }
                override fun onResponse(call: Call<StringOutput>, response: Response<StringOutput>) {
                    try {
                        if (response.isSuccessful) {
                            var addToFavoriteResponse = response.body()!!
                            // Only the exact text "success" counts as added, the same rule as
                            // OfferListener.addToFavorite. Null or any other text is shown through
                            // onError.
                            if (addToFavoriteResponse.error != null && addToFavoriteResponse.error == "success") {
                                    _interface.onSuccessAddFav(addToFavoriteResponse)
                                }
                                else {
                                    _interface.onError(addToFavoriteResponse.error)
                                }
                        } else {
                               // A non-2xx reply ignores the error body and reports the common
                               // localized message.
                               _interface.onError(context.resources.getString(R.string.common_Error))
                                }
                    } catch (e:Exception) { } }
        })
    }

}
