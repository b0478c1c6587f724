/*
 * Named tag linked to a doctor by DoctorId; app code can only read it once Gson fills it.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class SmallDoctorTagDto {
    @SerializedName("doctorId")
    var DoctorId:Long=0
        private set

        @SerializedName("name")
    val Name:String=""
}
