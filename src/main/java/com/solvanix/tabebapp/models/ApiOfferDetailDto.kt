/*
 * Holds one offer's full detail as Gson reads it from JSON. It combines price and discount figures
 * with the offering doctor's name, address, location, rating and schedule. Each field takes the
 * value under its annotated key, or keeps the default set here when that key is absent.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class ApiOfferDetailDto {
    @SerializedName("afterDiscount")
    var afterDiscount: Double = 0.0
    @SerializedName("categoryName")
    var categoryName: String=""
    @SerializedName("discount")
    var discount: Double = 0.0
    @SerializedName("doctorAddress")
    var doctorAddress: String=""
    @SerializedName("doctorId")
    var doctorId: Int = 0
    @SerializedName("doctorName")
    var doctorName: String=""
    @SerializedName("examinationPeriod")
    var examinationPeriod: Int = 0
    @SerializedName("doctorImage")
    var doctorImage: String=""
    /**
     * The id is declared Double while ApiOfferDto.id is Int, so code matching the two must convert
     * one of them.
     */
    @SerializedName("id")
    var id: Double = 0.0
    @SerializedName("isFavorite")
    var isFavorite: Boolean = false
    @SerializedName("latitude")
    var latitude: Double = 0.0
    @SerializedName("longitude")
    var longitude: Double = 0.0
    @SerializedName("offerImage")
    var offerImage: String=""
    @SerializedName("offerName")
    var offerName: String=""
    @SerializedName("parentCategoryName")
    var parentCategoryName: String=""
    @SerializedName("precedenceBooking")
    var precedenceBooking : Boolean=false
    @SerializedName("price")
    var price: Double = 0.0
    @SerializedName("specialtyName")
    var specialtyName: String=""
    @SerializedName("totalRate")
    var totalRate: Double = 0.0
    /**
     * A count kept as Double, while ApiDoctorDetailDto.totalSeen is Int.
     */
    @SerializedName("totalSeen")
    var totalSeen: Double = 0.0
    /**
     * Uses SmallDoctorScheduleDto, the same element type as the doctor detail schedule list.
     */
    @SerializedName("doctorScheduleList")
    var doctorScheduleList:ArrayList<SmallDoctorScheduleDto> =ArrayList()
}
