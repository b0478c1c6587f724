// Stand-in for the Facebook Login SDK's LoginManager: opens the login screen for a result, and
// turns that screen's result Intent into success (an AccessToken), error or cancel.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk

class LoginManager private constructor() {

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        val intent = Intent(ACTION_LOGIN)
            .putStringArrayListExtra(EXTRA_PERMISSIONS, ArrayList(permissions ?: emptyList()))
        activity.startActivityForResult(intent, FacebookSdk.LOGIN_REQUEST_CODE)
    }

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        callbackManager.registerCallback(FacebookSdk.LOGIN_REQUEST_CODE) { resultCode, data ->
            val error = data?.getStringExtra(EXTRA_ERROR)
            val token = data?.getSerializableExtra(EXTRA_ACCESS_TOKEN) as? AccessToken
            if (error != null) {
                callback.onError(FacebookException(error))
            } else if (resultCode == Activity.RESULT_OK && token != null) {
                AccessToken.setCurrentAccessToken(token)
                callback.onSuccess(LoginResult(token))
            } else {
                callback.onCancel()
            }
        }
    }

    companion object {
        const val ACTION_LOGIN = "com.facebook.login.LOGIN"
        const val EXTRA_PERMISSIONS = "permissions"
        const val EXTRA_ACCESS_TOKEN = "access_token"
        const val EXTRA_ERROR = "error"
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
