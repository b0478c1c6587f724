/*
 * Gson wrapper for one doctor's details and an error string; doctor starts pre-filled, so an
 * absent key leaves it non-null.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetDoctorOutput {
    @SerializedName("doctor")
    var doctor: ApiDoctorDetailDto = ApiDoctorDetailDto()

    @SerializedName("error")
    val error: String = ""
}
