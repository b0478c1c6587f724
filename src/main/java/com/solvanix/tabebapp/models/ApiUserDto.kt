/*
 * Holds a user's profile as Gson reads it from JSON; each field takes its annotated key's value,
 * or keeps its default when that key is absent.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class ApiUserDto {
    @SerializedName("avatar")
     var avatar: String=""
    @SerializedName("emailAddress")
     var emailAddress: String=""
    @SerializedName("id")
     var id: Long = 0
    @SerializedName("name")
     var name: String=""
    @SerializedName("phoneNumber")
     var phoneNumber: String=""
    @SerializedName("surname")
     var surname: String=""
    @SerializedName("userName")
     var userName: String=""
}
