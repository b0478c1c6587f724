/*
 * Gson response wrapper for a category list, a success flag and a message; JSON keys that are
 * absent leave these defaults in place.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetCategoriesOutput {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("categories")
    var categories: ArrayList<SmallCategoryDto> = ArrayList()

    @SerializedName("message")
    var message: String = ""
}
