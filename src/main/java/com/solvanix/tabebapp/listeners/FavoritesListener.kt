/*
 * Loads the user's favorites and removes one of them, reporting to a screen through
 * Favorites_Interface. Both methods enqueue an asynchronous call on AppServices' api. Each call
 * carries the caller's params, a JSON content type, the locale from Localization and the user's
 * access token from Global, in that argument order. Loading succeeds when the body's error field
 * is null and hands it to onSuccessGetFavourites; deleting succeeds only when the error field
 * equals "success" and calls onSuccessDeleteFav. Every other outcome ends in onError, with either
 * the server's text or the common_Error string.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context

import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Favorites_Interface
import com.solvanix.tabebapp.models.GetMyFavoriteOutput
import com.solvanix.tabebapp.models.StringOutput

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavoritesListener(private val context: Context, private val _interface: Favorites_Interface) {
    /**
     * Both methods send through this instance's api; it is an internal var, so code in the same
     * module can reassign it.
     */
    internal var appServices = AppServices()

    /**
     * **********************************************Favorite Listener**********************************************
     */

    /**
     * ************************************************Favorite****************************************
     */

    //get My Favorite
    fun getMyFavoriteOutput(params: HashMap<String, Any>) {
        appServices.api.GetMyFavorites(
            params,
            "application/json",
            Localization.checkLocale(context),
            Global.getUserAccessToken(context)
        ).enqueue(object : Callback<GetMyFavoriteOutput> {
            override fun onResponse(
                call: Call<GetMyFavoriteOutput>,
                response: Response<GetMyFavoriteOutput>
            ) {
                try {
                    // Only HTTP codes 200 to 299 reach the body; any other status, such as 401,
                    // reports the common_Error string.
                    if (response.isSuccessful) {
                        val output = response.body()!!
                        // A null error means the list loaded; any text, for example "No
                        // favorites", is passed to onError as the message.
                        if (output.error == null) {
                            _interface.onSuccessGetFavourites(output)
                        } else {
                            _interface.onError(output.error)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFailure(call: Call<GetMyFavoriteOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (e: Exception) {
                }
            }
        })
    }

    //delete From Favorite
    fun deleteFromFavorite(params: HashMap<String, Any>) {
        appServices.api.DeleteFromFavorite(
            params,
            "application/json",
            Localization.checkLocale(context),
            Global.getUserAccessToken(context)
        ).enqueue(object : Callback<StringOutput> {
            override fun onResponse(call: Call<StringOutput>, response: Response<StringOutput>) {
                try {
                    if (response.isSuccessful) {
                        val output = response.body()!!
                        // Deletion uses the write rule: only "success" counts, and any other text,
                        // or a null, is forwarded to onError unchanged.
                        if (output.error != null && output.error == "success") {
                            _interface.onSuccessDeleteFav(output)
                        } else {
                            _interface.onError(output.error)
                        }
                    } else {
                        _interface.onError(context.resources.getString(R.string.common_Error))
                    }
                } catch (e: Exception) {
                }
            }

            // A network or conversion failure gives the same common_Error text as an HTTP error,
            // so the screen cannot tell whether the item was removed.
            override fun onFailure(call: Call<StringOutput>, t: Throwable) {
                try {
                    _interface.onError(context.resources.getString(R.string.common_Error))
                } catch (e: Exception) {
                }
            }
        })
    }
}
