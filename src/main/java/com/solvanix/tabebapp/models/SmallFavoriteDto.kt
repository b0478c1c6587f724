package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * Holds either a doctor or an offer; the unused one keeps its empty default.
 */
class SmallFavoriteDto {
    @SerializedName("doctorId")
    var DoctorId:Long=0
        private set
     @SerializedName("id")
    var Id:Long=0
        private set
    @SerializedName("doctor")
    var Doctor:SmallDoctorDto=SmallDoctorDto()

    @SerializedName("offerId")
    var offerId:Int=0
    @SerializedName("offer")
    var offer: SmallOfferDto = SmallOfferDto()
}
