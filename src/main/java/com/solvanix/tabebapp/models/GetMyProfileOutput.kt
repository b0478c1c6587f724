/*
 * Gson wrapper for a user record and an error string; user starts as ApiUserDto().
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetMyProfileOutput {
    @SerializedName("user")
    var user: ApiUserDto = ApiUserDto()

    @SerializedName("error")
    val error: String = ""
}
