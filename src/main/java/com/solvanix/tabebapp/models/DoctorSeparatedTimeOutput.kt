package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON key is lowercase while the property is capitalised, so renaming the property is fine
 * but the annotation must stay.
 */
class DoctorSeparatedTimeOutput {
    @SerializedName("separatedTimes")
    var SeparatedTimes: ArrayList<ApiSeparatedTimeDto> = ArrayList()
}
