/*
 * Holds one schedule entry read by Gson; each annotation, not the capitalized property name, sets
 * its JSON key.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class ApiDoctorScheduleDto {
    @SerializedName("day")
    var Day: String=""
    @SerializedName("id")
    var Id: Long=0
    @SerializedName("isAvailable")
    var IsAvailable: Boolean = false
    @SerializedName("timeFrom")
    var timeFrom=""
    @SerializedName("timeTo")
    var timeTo=""
}
