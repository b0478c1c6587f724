/*
 * Review entry as Gson reads it, holding an id, a rating, the comment text, the author's user name
 * and a timeFromNow string kept as sent.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class SmallPatientReviewDto {
    @SerializedName("id")
    var Id:Long=0
    /**
     * Float, to match SmallDoctorDto.totalRate.
     */
    @SerializedName("rate")
    var rate:Float=0f
    @SerializedName("comment")
    var comment:String=""
    @SerializedName("creatorUserName")
    var creatorUserName:String=""
    @SerializedName("timeFromNow")
    var timeFromNow:String=""
}
