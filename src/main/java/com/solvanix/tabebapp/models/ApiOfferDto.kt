/*
 * Holds a summary of one offer read by Gson from JSON and orders offers by price, so a list of
 * them can be sorted directly.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class ApiOfferDto : Comparable<ApiOfferDto> {

    @SerializedName("afterDiscount")
    var afterDiscount: Double = 0.0
    @SerializedName("categoryName")
    var categoryName: String=""
    @SerializedName("discount")
    var discount: Double = 0.0
    @SerializedName("doctorName")
    var doctorName: String=""
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("isFavorite")
    var isFavorite: Boolean = false
    @SerializedName("offerImage")
    var offerImage: String=""
    @SerializedName("offerName")
    var offerName: String=""
    @SerializedName("parentCategoryName")
    var parentCategoryName: String=""
    @SerializedName("price")
    var price: Double = 0.0
    @SerializedName("totalRate")
    var totalRate: Double = 0.0

    /**
     * Compares prices only, in ascending order: offers at 150.0 and 90.0 sort as 90.0 then 150.0,
     * and equal prices return 0 whatever the other fields hold.
     */
    override fun compareTo(other: ApiOfferDto): Int {
        return price.compareTo(other.price)
    }

}
