/*
 * Holds one doctor's full profile as Gson reads it from JSON, with each field bound to the key
 * named in its SerializedName annotation. Gson calls the implicit no-arg constructor, so keys
 * missing from the response keep the defaults shown here. It then writes the backing fields
 * directly, so val and private-set fields are still filled.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class ApiDoctorDetailDto {
    @SerializedName("avatar")
    val avatar: String=""
    /**
     * Distance, SpecialtyId and DoctorTags keep their capitals because the annotation, not the
     * property name, sets the JSON key.
     */
    @SerializedName("distance")
    var Distance: Double = 0.0
    @SerializedName("examinationPrice")
    var examinationPrice: Int = 0
        /**
         * private set stops only Kotlin callers from changing the value, not Gson.
         */
        private set
    @SerializedName("isFavorite")
    var isFavorite: Boolean = false
        private set
    @SerializedName("latitude")
    var latitude: Double = 0.0
    @SerializedName("longitude")
    var longitude: Double = 0.0
    @SerializedName("name")
    val name: String=""
    @SerializedName("specialtyId")
    var SpecialtyId: Int = 0
        private set
    @SerializedName("specialtyName")
    val specialtyName: String=""
    @SerializedName("specialtyAvatar")
    val specialtyAvatar: String=""
    @SerializedName("totalRate")
    var totalRate: Float = 0f
        private set
    @SerializedName("totalSeen")
    var totalSeen: Int = 0
    @SerializedName("doctorScheduleList")
    var doctorScheduleList:ArrayList<SmallDoctorScheduleDto> =ArrayList()
    @SerializedName("doctorTags")
    var DoctorTags:ArrayList<SmallDoctorTagDto> =ArrayList()
    @SerializedName("address")
    var address=""
    @SerializedName("examinationPeriod")
    var examinationPeriod : Int=0
    @SerializedName("precedenceBooking")
    var precedenceBooking : Boolean=false
    @SerializedName("aboutDoctor")
    var aboutDoctor=""
}
