package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * The annotation names the JSON key, so renaming the property is fine
 * but the annotation must stay.
 */
class DoctorSeparatedTimeOutput {
    @SerializedName("separatedTimes")
    var separatedTimes: ArrayList<ApiSeparatedTimeDto> = ArrayList()
}
