/*
 * Region with a name and an id, built directly through its constructor or filled by Gson.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class SmallRegionDto(id: Int, name: String) {
    @SerializedName("name")
    var name: String = name
    @SerializedName("id")
    var id: Int = id
}
