/*
 * Gson wrapper for one offer's details and an error string; offer is default-constructed when its
 * key is absent.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetOfferOutput {
    @SerializedName("offer")
    var offer: ApiOfferDetailDto = ApiOfferDetailDto()

    @SerializedName("error")
    var error: String = ""
}
