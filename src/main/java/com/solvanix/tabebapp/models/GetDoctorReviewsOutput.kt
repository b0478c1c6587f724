/*
 * Gson wrapper for a review list, a hasReservation flag, a totalRate held as text, and an error
 * string, all with empty or false defaults.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetDoctorReviewsOutput
{
    @SerializedName("hasReservation")
    var hasReservation: Boolean = false

    @SerializedName("reviews")
    var reviews: ArrayList<SmallPatientReviewDto> = ArrayList()

    @SerializedName("totalRate")
    var totalRate: String = ""

    @SerializedName("error")
    var error: String = ""
}
