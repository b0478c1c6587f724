/*
 * Category record filled by Gson; parentId and the parentCategory string point to a parent
 * category, and the image path comes both relative (filePath) and full (fullFilePath).
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class SmallCategoryDto {
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("parentId")
    var parentId: Int = 0
    @SerializedName("name")
    var name: String=""
    @SerializedName("filePath")
    var filePath: String=""
    @SerializedName("fullFilePath")
    var fullFilePath: String=""
    @SerializedName("parentCategory")
    var parentCategory: String=""
}
