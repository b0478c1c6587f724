/*
 * Holds one reservation as Gson reads it from JSON, tying the booking user, the doctor and the
 * offer together by nesting their small DTOs beside the date, time and price values.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class ReservationDto {
     @SerializedName("canCancel")
    var canCancel:Boolean=false
     @SerializedName("creatorUser")
    lateinit var CreatorUser:SmallUserDto
     @SerializedName("doctorId")
    var DoctorId:Long=0
     @SerializedName("examinationPrice")
    var ExaminationPrice:Double=0.0
     @SerializedName("id")
    var id:Long=0
     @SerializedName("doctor")
    var doctor:SmallDoctorDto = SmallDoctorDto()
     @SerializedName("reservationDate")
    var reservationDate:String=""

     @SerializedName("examinationTime")
    var examinationTime:String=""
     @SerializedName("creatorUserName")
    var CreatorUserName:String=""

    @SerializedName("offer")
    var offer: SmallOfferDto = SmallOfferDto()
}
