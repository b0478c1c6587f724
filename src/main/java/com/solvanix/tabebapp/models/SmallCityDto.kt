/*
 * City that belongs to a region; the constructor seeds name and Id, while RegionId can be written
 * only inside the class or by Gson.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class SmallCityDto(id: Int, name: String) {
    @SerializedName("regionId")
    var RegionId: Int = 0
        private set
    @SerializedName("name")
    var name: String = name
    @SerializedName("id")
    var Id: Int = id
}
