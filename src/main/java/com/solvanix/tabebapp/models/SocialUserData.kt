/*
 * Plain holder for profile fields from a social sign-in; lacking @SerializedName, any JSON mapping
 * matches these property names directly.
 */
package com.solvanix.tabebapp.models

class SocialUserData {
    var id:String=""
    var providerKey:String=""
    var name:String=""
    var surname:String=""
    var phoneNumber:String=""
    var emailAddress:String=""
    var gender:String=""
    var birthDate:String=""
}
