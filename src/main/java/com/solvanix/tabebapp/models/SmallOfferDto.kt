/*
 * Offer from a doctor, with price and discount as Doubles; the nested doctor and category start as
 * empty objects when those keys are absent from the JSON.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class SmallOfferDto {

    @SerializedName("discount")
    var discount:Double=0.0
    @SerializedName("price")
    var price:Double=0.0
    @SerializedName("name")
    var name:String=""

    @SerializedName("doctor")
    var doctor:SmallDoctorDto=SmallDoctorDto()

    @SerializedName("fullFilePath")
    var fullFilePath:String=""

    @SerializedName("category")
    var category: SmallCategoryDto = SmallCategoryDto()

}
