package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * One entry per "day"; times stay as the strings the server sends.
 */
class SmallDoctorScheduleDto {
    @SerializedName("id")
    var Id: Long=0
        /**
         * Set only during parsing.
         */
        private set
    @SerializedName("isAvailable")
    var IsAvailable:Boolean=false
    @SerializedName("day")
    val Day:String=""
    @SerializedName("timeFrom")
    var TimeFrom:String=""
    @SerializedName("timeTo")
    var TimeTo:String=""
}
