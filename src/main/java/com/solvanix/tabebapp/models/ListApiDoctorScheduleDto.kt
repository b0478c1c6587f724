/*
 * Gson wrapper that maps the JSON key doctorSchedules onto doctorScheduleList, which is an empty
 * list by default.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class ListApiDoctorScheduleDto {
    @SerializedName("doctorSchedules")
    var doctorScheduleList: ArrayList<SmallDoctorScheduleDto> = ArrayList()
}
