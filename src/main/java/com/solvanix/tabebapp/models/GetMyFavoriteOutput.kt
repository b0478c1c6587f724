/*
 * Gson wrapper for a favorites list and an error string; both stay empty when the JSON leaves them
 * out.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetMyFavoriteOutput {
    @SerializedName("favorites")
    var favorites: ArrayList<SmallFavoriteDto> = ArrayList()

    @SerializedName("error")
    val error: String = ""
}
