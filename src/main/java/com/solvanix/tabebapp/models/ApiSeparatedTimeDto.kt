package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class ApiSeparatedTimeDto {
    @SerializedName("isAvailable")
    var IsAvailable: Boolean = false
    @SerializedName("timeSp")
    lateinit var TimeSp: String
    @SerializedName("timeString")
    var TimeString: String=""
}
