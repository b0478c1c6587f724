package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * Time is taken as "timeFromNow" text; nothing here computes it.
 */
class SmallPatientReviewDto {
    @SerializedName("id")
    var Id:Long=0
    /**
     * Float, to match SmallDoctorDto.TotalRate.
     */
    @SerializedName("rate")
    var Rate:Float=0.toFloat()
    @SerializedName("comment")
    var Comment:String=""
    @SerializedName("creatorUserName")
    var CreatorUserName:String=""
    @SerializedName("timeFromNow")
    var TimeFromNow:String=""
}
