// Stand-in for the Facebook SDK's Graph API request: the "me" request answers, on the main
// thread, with the asked-for fields of the user the access token belongs to.
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class GraphRequest private constructor(
    private val accessToken: AccessToken?,
    private val callback: GraphJSONObjectCallback?
) {
    private var parameters = Bundle()

    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject, response: GraphResponse)
    }

    fun setParameters(parameters: Bundle) {
        this.parameters = parameters
    }

    fun executeAsync() {
        val token = accessToken
        val json = JSONObject()
        val fields = (parameters.getString("fields") ?: "id,name").split(",").map { it.trim() }
        if (token != null) {
            for (field in fields) {
                val value = if (field == "id") token.userId else token.userFields[field]
                if (value != null) json.put(field, value)
            }
        }
        // Answers from the token's fields on the main looper; no network call.
        Handler(Looper.getMainLooper()).post { callback?.onCompleted(json, GraphResponse()) }
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback?) =
            GraphRequest(accessToken, callback)
    }
}
