/*
 * Turns a Facebook or Google sign-in into a SocialUserData and hands it to the Social_Interface
 * kept in _interfaceSocial. facebookInitialize must run first, since it sets that listener;
 * otherwise the lateinit read throws inside the try blocks and no data comes back. Both paths
 * report nothing on failure: the listener is called only when every required field was read.
 */
package com.solvanix.tabebapp.helpers

import android.app.Activity
import android.os.Bundle
import com.solvanix.tabebapp.interfaces.Social_Interface
import com.solvanix.tabebapp.models.SocialUserData
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

object SocialMediaLogin {
    lateinit var callbackManager: CallbackManager
    lateinit var _interfaceSocial : Social_Interface
    lateinit var email : String


    fun facebookInitialize(context : Social_Interface,activity: Activity): CallbackManager {
        _interfaceSocial  =context
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext())
        AppEventsLogger.activateApp(activity)
        callbackManager = CallbackManager.Factory.create()
        return callbackManager
    }

    fun getUserFacebookData(result: LoginResult) {
        val data = SocialUserData()

        // Uses the current access token; the lambda runs after executeAsync completes.
        val request = GraphRequest.newMeRequest(
            AccessToken.getCurrentAccessToken()
        ) { `object`, response ->
            try {
                // A missing id, first_name, last_name or email throws JSONException, caught below,
                // so no data is delivered.
                data.id = `object`.getString("id")
                data.providerKey = "Facebook"
                data.name= `object`.getString("first_name")
                data.surname = `object`.getString("last_name")
                data.emailAddress = `object`.getString("email")
                // The optional fields stop at the first missing one: without gender, birthday and
                // phone stay unset even if present.
                try{
                    data.gender = `object`.getString("gender")
                    data.birthDate = `object`.getString("birthday")
                    data.phoneNumber =`object`.getString("phone")
                }
                catch (ex : Exception){}
                _interfaceSocial.onGetDataBack(data)

            } catch (ex: Exception) {

            }
        }
        val parameters = Bundle()
        parameters.putString("fields", "id,name,first_name,last_name,email,birthday,gender")
        request.setParameters(parameters)
        request.executeAsync()
    }

    fun login_google(activity: Activity,task : Task<GoogleSignInAccount>){
        try {
            val data = SocialUserData()
            // getResult throws ApiException when sign-in failed, and any null field hit by !!
            // throws too; both are swallowed, so the listener is not called.
            val account = task.getResult(ApiException::class.java)
            if (account != null) {
                data.id= account.id!!
                data.providerKey = "Google"
                data.name = account.givenName!!
                data.emailAddress = account.email!!
                data.surname = account.familyName!!

                _interfaceSocial.onGetDataBack(data)
            }
        } catch (e: Exception) {

        }

    }



}
