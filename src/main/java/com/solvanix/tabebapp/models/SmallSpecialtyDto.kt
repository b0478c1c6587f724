package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * Nested inside SmallDoctorDto; every field has a default.
 */
class SmallSpecialtyDto {
    @SerializedName("id")
    var Id:Int=0
    @SerializedName("name")
    var Name:String=""
    @SerializedName("avatarPath")
    var AvatarPath:String=""
    @SerializedName("avatar")
    var Avatar:String=""
}
