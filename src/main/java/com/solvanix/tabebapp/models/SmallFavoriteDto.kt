/*
 * Saved favorite that can refer to a doctor or to an offer, and each target comes both as an id
 * and as a nested DTO.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class SmallFavoriteDto {
    @SerializedName("doctorId")
    var doctorId:Long=0
        private set
     @SerializedName("id")
    var id:Long=0
        private set
    @SerializedName("doctor")
    var doctor:SmallDoctorDto=SmallDoctorDto()

    @SerializedName("offerId")
    var offerId:Long=0
    @SerializedName("offer")
    var offer: SmallOfferDto = SmallOfferDto()
}
