/*
 * Doctor summary parsed by Gson and nested inside reservations, favorites and offers, with the
 * doctor's specialty embedded as another small DTO.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class SmallDoctorDto {
    @SerializedName("allowReservation")
    var allowReservation:Boolean=false
        /**
         * This is an Int, while ReservationDto.ExaminationPrice is a Double. The private setter
         * blocks app code from changing it, but Gson writes fields by reflection, so it still
         * loads from JSON.
         */
        @SerializedName("examinationPrice")
    var examinationPrice: Int=0
        private set
    @SerializedName("examinationPeriod")
    var examinationPeriod:Int=0
    @SerializedName("id")
    var Id: Long =0
    /**
     * Coordinates stay at 0.0 when the JSON omits them.
     */
    @SerializedName("latitude")
    var latitude:Double=0.0
    @SerializedName("longitude")
    var longitude:Double=0.0
    @SerializedName("specialtyId")
    var SpecialtyId:Int=0
    @SerializedName("totalRate")
    var totalRate:Float=0f
    @SerializedName("userId")
    var UserId:Long=0

    @SerializedName("name")

    var name:String=""

    @SerializedName("avatar")
    val Avatar:String=""

    @SerializedName("avatarPath")
    val avatarPath:String=""

    @SerializedName("address")
    var address:String=""

    @SerializedName("specialty")
    var specialty:SmallSpecialtyDto=SmallSpecialtyDto()

}
