/*
 * Holds one time slot from JSON; reading timeSp before Gson has set it throws.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class ApiSeparatedTimeDto {
    @SerializedName("isAvailable")
    var IsAvailable: Boolean = false
    @SerializedName("timeSp")
    lateinit var timeSp: String
    @SerializedName("timeString")
    var timeString: String=""
}
