package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * Id is Long and defaults to 0 when the JSON omits "id". Name and Surname arrive as separate
 * fields.
 */
class ApiUserDto {
    @SerializedName("avatar")
     var Avatar: String=""
    @SerializedName("emailAddress")
     var EmailAddress: String=""
    @SerializedName("id")
     var Id: Long = 0
    @SerializedName("name")
     var Name: String=""
    @SerializedName("phoneNumber")
     var PhoneNumber: String=""
    @SerializedName("surname")
     var Surname: String=""
    @SerializedName("userName")
     var UserName: String=""
}
