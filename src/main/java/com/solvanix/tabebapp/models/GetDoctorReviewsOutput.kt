package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * TotalRate is kept as a string, not a number, so parse it before doing any arithmetic.
 */
class GetDoctorReviewsOutput
{
    @SerializedName("hasReservation")
    var HasReservation: Boolean = false

    @SerializedName("reviews")
    var Reviews: ArrayList<SmallPatientReviewDto> = ArrayList()

    @SerializedName("totalRate")
    var TotalRate: String = ""

    @SerializedName("error")
    var Error: String = ""
}
