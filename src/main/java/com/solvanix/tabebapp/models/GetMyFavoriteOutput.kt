package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * An empty Favorites list and an empty Error string can both appear in the same response.
 */
class GetMyFavoriteOutput {
    @SerializedName("favorites")
    var Favorites: ArrayList<SmallFavoriteDto> = ArrayList()

    @SerializedName("error")
    val Error: String = ""
}
