/*
 * Wraps the login, external-login and forgot-password API calls for a Login_Interface caller. Each
 * method sends the caller's parameter map through the listener's AppServices api, with the current
 * locale and a JSON content type, and enqueues the call so that the result arrives later on a
 * Retrofit callback. A body whose error field marks success goes to onSuccess or
 * onSuccessForgetPassword. A body error, a non-2xx status or a network failure goes to onError.
 * The two login calls also write device keys into the caller's map before sending it.
 */
package com.solvanix.tabebapp.listeners

import android.content.Context
import com.solvanix.tabebapp.R
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.helpers.Localization
import com.solvanix.tabebapp.interfaces.Login_Interface
import com.solvanix.tabebapp.models.LoginOutput
import com.solvanix.tabebapp.models.StringOutput
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginListener (private val context: Context, private val login_interface: Login_Interface){

    /**
     * Created once per listener instance, and every request in this class goes through its api.
     */
    internal var appServices = AppServices()

    fun login_service(params : HashMap<String,Any>){
        // Writes into the caller's own map, so a map that is reused later still holds these keys.
        // The token is read from stored defaults under the registration key.
        params["RegistrationToken"] = Global.getDefaults(Constants.registration_Device, context)
        // Always set to 2, which replaces any DeviceType the caller put in the map.
        params["DeviceType"] = 2
        appServices.api.Login(params, Localization.checkLocale(context), "application/json")
            .enqueue(object : Callback<LoginOutput> {
                override fun onResponse(
                    call: Call<LoginOutput>,
                    response: Response<LoginOutput>
                ) {
                    if(response.isSuccessful){
                        val getLoginOutput: LoginOutput = response.body()!!
                        // Success is a null error field. Any non-null value, even an empty string,
                        // is passed to onError as the message.
                        if(getLoginOutput.error == null)
                        {
                            login_interface.onSuccess(getLoginOutput)
                        }
                        else
                        {
                            login_interface.onError(getLoginOutput.error)
                        }
                    } else {
                        // A non-2xx HTTP status gives the generic localized error, whatever the
                        // server sent.
                        login_interface.onError(context.resources.getString(R.string.common_Error))
                    }
                }

                override fun onFailure(
                    call: Call<LoginOutput>, t: Throwable
                ) {
                    // The Throwable is dropped and only the generic message is reported. Any
                    // exception thrown by the callback or by the resource lookup is swallowed.
                    try {
                        login_interface.onError(context.resources.getString(R.string.common_Error))
                    }catch (e:Exception){}
                }
            })
    }

    /**
     * Follows the same flow as login_service but calls the ExternalLogin endpoint. It adds the
     * same token and device keys and routes results the same way.
     */
    fun ExternalLogin_service(params : HashMap<String,Any>){
        params["RegistrationToken"] = Global.getDefaults(Constants.registration_Device, context)
        params["DeviceType"] = 2
        appServices.api.ExternalLogin(params, Localization.checkLocale(context), "application/json")
            .enqueue(object : Callback<LoginOutput> {
                override fun onResponse(
                    call: Call<LoginOutput>,
                    response: Response<LoginOutput>
                ) {
                    if(response.isSuccessful){
                        val getExternalLoginOutput: LoginOutput = response.body()!!
                        if(getExternalLoginOutput.error == null)
                        {
                            login_interface.onSuccess(getExternalLoginOutput)
                        }
                        else
                        {
                            login_interface.onError(getExternalLoginOutput.error)
                        }
                    } else {
                        login_interface.onError(context.resources.getString(R.string.common_Error))
                    }
                }

                override fun onFailure(
                    call: Call<LoginOutput>, t: Throwable
                ) {
                    try {
                        login_interface.onError(context.resources.getString(R.string.common_Error))
                    }catch (e:Exception){}
                }
            })
    }

    /**
     * Sends params unchanged, with no registration token or device type added.
     */
    fun forgetPassword_service(params : HashMap<String,Any>){
        appServices.api.ForgetPassword(params, Localization.checkLocale(context), "application/json")
            .enqueue(object : Callback<StringOutput> {
                override fun onResponse(
                    call: Call<StringOutput>,
                    response: Response<StringOutput>
                ) {
                    // The whole response handling sits inside a try, so exceptions from the body
                    // access or from the interface callbacks are swallowed.
                    try {
                        if(response.isSuccessful){
                            val getForgetPasswordOutput: StringOutput = response.body()!!
                            // Here success is an error field equal to the empty string. A null
                            // error goes to onError, unlike the login calls.
                            if(getForgetPasswordOutput.error == "")
                            {
                                login_interface.onSuccessForgetPassword(getForgetPasswordOutput)
                            }
                            else
                            {
                                login_interface.onError(getForgetPasswordOutput.error)
                            }
                        } else {
                            login_interface.onError(context.resources.getString(R.string.common_Error))
                        }
                    }catch (e:Exception){}
                }

                override fun onFailure(
                    call: Call<StringOutput>, t: Throwable
                ) {
                    try {
                        login_interface.onError(context.resources.getString(R.string.common_Error))
                    }catch (e:Exception){}
                }
            })
    }
}
