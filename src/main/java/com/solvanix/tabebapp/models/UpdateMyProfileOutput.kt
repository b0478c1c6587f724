/*
 * Holds a profile-update response as read by Gson, with each property bound by @SerializedName to
 * a camelCase JSON key; keys missing from the JSON leave the 0 or empty-string defaults.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class UpdateMyProfileOutput {

    @SerializedName("id")
    var Id = 0
        private set

    @SerializedName("avatar")
    val Avatar: String = ""

    @SerializedName("avatarPath")
    val AvatarPath: String = ""

    @SerializedName("userName")
    val UserName: String = ""

    @SerializedName("name")
    val Name: String = ""

    @SerializedName("surname")
    val Surname: String = ""

    @SerializedName("phoneNumber")
    val PhoneNumber: String = ""

    @SerializedName("emailAddress")
    val EmailAddress: String = ""

    @SerializedName("error")
    val Error: String = ""
}
