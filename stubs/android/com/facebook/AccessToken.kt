// Stand-in for the Facebook SDK's access token: the signed-in user's id and profile fields
// (Graph field names, e.g. first_name, email), carried in the login screen's result Intent.
package com.facebook

import java.io.Serializable

class AccessToken(val userId: String, userFields: Map<String, String>) : Serializable {
    val userFields: Map<String, String> = HashMap(userFields)

    companion object {
        private var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = current

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            current = accessToken
        }
    }
}
