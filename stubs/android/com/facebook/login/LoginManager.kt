// Stand-in for the Facebook Login SDK's LoginManager: opens the login screen for a result, and
// turns that screen's result Intent into success (an AccessToken) or cancel.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk

class LoginManager private constructor() {

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        // Permissions are ignored here, whereas Facebook's SDK asks the user for them.
        activity.startActivityForResult(Intent(ACTION_LOGIN), FacebookSdk.LOGIN_REQUEST_CODE)
    }

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        callbackManager.registerCallback(FacebookSdk.LOGIN_REQUEST_CODE) { resultCode, data ->
            val token = data?.getSerializableExtra(EXTRA_ACCESS_TOKEN) as? AccessToken
            if (resultCode == Activity.RESULT_OK && token != null) {
                AccessToken.setCurrentAccessToken(token)
                callback.onSuccess(LoginResult(token))
            } else {
                // Any other result counts as cancel here; the SDK can also report onError.
                callback.onCancel()
            }
        }
    }

    companion object {
        const val ACTION_LOGIN = "com.solvanix.tabebapp.stub.LOG_IN_WITH_FACEBOOK"
        const val EXTRA_ACCESS_TOKEN = "access_token"
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
