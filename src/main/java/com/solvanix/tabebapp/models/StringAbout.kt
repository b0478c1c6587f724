/*
 * Response carrying a text body and an error string, both empty by default.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class StringAbout {
    @SerializedName("text")
    var text:String=""
    @SerializedName("error")
    var error:String=""
}
