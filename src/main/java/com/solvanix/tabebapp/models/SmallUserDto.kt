/*
 * User summary read by Gson and used as a reservation's creator; it carries login, contact and
 * avatar fields with the name in three forms.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class SmallUserDto {
    @SerializedName("id")
    var Id:Long=0
    @SerializedName("avatar")
    var Avatar:String=""
    @SerializedName("avatarPath")
    var AvatarPath:String=""
    @SerializedName("userName")
    var UserName:String=""
    @SerializedName("name")
    var Name:String=""
    @SerializedName("surname")
    var Surname:String=""
    /**
     * fullName arrives as its own key and is not built from Name and Surname here.
     */
    @SerializedName("fullName")
    var FullName:String=""
    @SerializedName("emailAddress")
    var EmailAddress:String=""
    @SerializedName("phoneNumber")
    var PhoneNumber:String=""
}
