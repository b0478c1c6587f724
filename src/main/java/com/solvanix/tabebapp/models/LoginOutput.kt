/*
 * Gson wrapper for a login reply holding an access token string and an error string, both empty by
 * default.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class LoginOutput {
    @SerializedName("accessToken")
    var accessToken: String = ""
    @SerializedName("error")
    var error: String = ""
}
