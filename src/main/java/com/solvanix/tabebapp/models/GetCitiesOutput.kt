/*
 * Gson wrapper for a city list and an error string; the annotation maps the JSON key cities onto
 * the property Cities.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetCitiesOutput {
    @SerializedName("cities")
    var Cities: ArrayList<SmallCityDto> = ArrayList()

    @SerializedName("error")
    val error: String = ""
}
