/*
 * One schedule slot of a doctor, with an availability flag, a day and a from–to range, where day
 * and times stay strings as received.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class SmallDoctorScheduleDto {
    @SerializedName("id")
    var Id: Long=0
        private set
    @SerializedName("isAvailable")
    var isAvailable:Boolean=false
    @SerializedName("day")
    val day:String=""
    @SerializedName("timeFrom")
    var timeFrom:String=""
    @SerializedName("timeTo")
    var timeTo:String=""
}
