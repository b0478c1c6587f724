/*
 * Gson wrapper for a region list and an error string; the annotation maps the JSON key regions
 * onto the property Regions.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetRegionsOutput {
    @SerializedName("regions")
    var Regions: ArrayList<SmallRegionDto> = ArrayList()

    @SerializedName("error")
    var error: String = ""
}
