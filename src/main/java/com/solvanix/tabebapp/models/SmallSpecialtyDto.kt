/*
 * Specialty record embedded in SmallDoctorDto, carrying an id, a name, and both avatar and
 * avatarPath strings.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class SmallSpecialtyDto {
    @SerializedName("id")
    var id:Int=0
    @SerializedName("name")
    var name:String=""
    @SerializedName("avatarPath")
    var avatarPath:String=""
    @SerializedName("avatar")
    var Avatar:String=""
}
