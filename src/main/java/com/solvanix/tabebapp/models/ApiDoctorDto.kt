/*
 * Holds one doctor entry as Gson reads it from JSON, with each field bound to its annotated key
 * and left at its default when that key is absent. Unlike the detail form, it carries the doctor's
 * id and an allowReservation flag, and every field is publicly writable.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class ApiDoctorDto {
    @SerializedName("allowReservation")
    var allowReservation: Boolean = false
    @SerializedName("avatar")
    var avatar: String=""
    @SerializedName("distance")
    var distance: Double = 0.0
    @SerializedName("examinationPrice")
    var examinationPrice: Int = 0
    @SerializedName("id")
    var id: Long = 0
    @SerializedName("isFavorite")
    var isFavorite: Boolean = false
    @SerializedName("latitude")
    var latitude: Double = 0.0
    @SerializedName("longitude")
    var longitude: Double = 0.0
    @SerializedName("name")
    var name: String=""
    @SerializedName("specialtyId")
    var specialtyId: Int = 0
    @SerializedName("specialtyName")
    var specialtyName: String=""
    @SerializedName("specialtyAvatar")
    var specialtyAvatar: String=""
    @SerializedName("totalRate")
    var totalRate: Float = 0f
    @SerializedName("address")
    var address=""
}
