/*
 * Gson wrapper for a specialties list and an error string, both empty by default.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetSpecialtiesOutput {
    @SerializedName("specialties")
    var specialties: ArrayList<SmallSpecialtyDto> = ArrayList()

    @SerializedName("error")
    var error: String = ""
}
