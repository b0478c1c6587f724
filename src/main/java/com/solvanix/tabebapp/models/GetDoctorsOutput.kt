/*
 * Gson wrapper for a doctors list, a totalCount that is read separately rather than taken from the
 * list size, and an error string.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetDoctorsOutput {
    @SerializedName("totalCount")
    val totalCount: Int = 0

    @SerializedName("doctors")
    var doctors: ArrayList<ApiDoctorDto> = ArrayList()

    @SerializedName("error")
    val error: String = ""
}
