package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class ApiDoctorDetailDto {
    /**
     * Declared val, yet Gson still writes it by reflection, so the parsed value replaces the empty
     * default.
     */
    @SerializedName("avatar")
    val Avatar: String=""
    @SerializedName("distance")
    var Distance: Double = 0.0
    @SerializedName("examinationPrice")
    var ExaminationPrice: Int = 0
        /**
         * The private setter keeps callers from changing the price. Gson still sets it from JSON
         * because it writes the field directly.
         */
        private set
    @SerializedName("isFavorite")
    var IsFavorite: Boolean = false
        private set
    @SerializedName("latitude")
    var Latitude: Double = 0.toDouble()
    @SerializedName("longitude")
    var Longitude: Double = 0.toDouble()
    @SerializedName("name")
    val Name: String=""
    @SerializedName("specialtyId")
    var SpecialtyId: Int = 0
        private set
    @SerializedName("specialtyName")
    val SpecialtyName: String=""
    @SerializedName("specialtyAvatar")
    val SpecialtyAvatar: String=""
    @SerializedName("totalRate")
    var TotalRate: Float = 0f
        private set
    @SerializedName("totalSeen")
    var TotalSeen: Int = 0
    @SerializedName("doctorScheduleList")
    var DoctorScheduleList:ArrayList<SmallDoctorScheduleDto> =ArrayList()
    @SerializedName("doctorTags")
    var DoctorTags:ArrayList<SmallDoctorTagDto> =ArrayList()
    @SerializedName("address")
    var Address=""
    @SerializedName("examinationPeriod")
    var examinationPeriod : Int=0
    @SerializedName("precedenceBooking")
    var precedenceBooking : Boolean=false
    @SerializedName("aboutDoctor")
    var AboutDoctor=""
}
