/*
 * Gson wrapper for an offers list, a totalCount that is reported separately from that list, and an
 * error string.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetOffersOutput {
    @SerializedName("totalCount")
    var totalCount: Int = 0

    @SerializedName("offers")
    var offers: ArrayList<ApiOfferDto> = ArrayList()

    @SerializedName("error")
    var error: String = ""
}
