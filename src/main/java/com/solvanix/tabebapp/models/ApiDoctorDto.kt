package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * List item for doctors. Unlike the detail object, it carries Id and AllowReservation, and every
 * field is writable.
 */
class ApiDoctorDto {
    @SerializedName("allowReservation")
    var AllowReservation: Boolean = false
    @SerializedName("avatar")
    var Avatar: String=""
    @SerializedName("distance")
    var Distance: Double = 0.toDouble()
    @SerializedName("examinationPrice")
    var ExaminationPrice: Int = 0
    /**
     * Long, while ApiOfferDetailDto.doctorId is Int, so an id beyond the Int range fits here but
     * not there.
     */
    @SerializedName("id")
    var Id: Long = 0
    @SerializedName("isFavorite")
    var IsFavorite: Boolean = false
    @SerializedName("latitude")
    var Latitude: Double = 0.toDouble()
    @SerializedName("longitude")
    var Longitude: Double = 0.toDouble()
    @SerializedName("name")
    var Name: String=""
    @SerializedName("specialtyId")
    var SpecialtyId: Int = 0
    @SerializedName("specialtyName")
    var SpecialtyName: String=""
    @SerializedName("specialtyAvatar")
    var SpecialtyAvatar: String=""
    @SerializedName("totalRate")
    var TotalRate: Float = 0f
    @SerializedName("address")
    var Address=""
}
