package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * TotalCount can exceed the size of Doctors, because the two come from separate keys.
 */
class GetDoctorsOutput {
    @SerializedName("totalCount")
    val TotalCount: Int = 0

    @SerializedName("doctors")
    var Doctors: ArrayList<ApiDoctorDto> = ArrayList()

    @SerializedName("error")
    val Error: String = ""
}
