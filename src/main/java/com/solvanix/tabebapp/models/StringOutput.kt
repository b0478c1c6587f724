/*
 * Response that carries only an error string, empty by default.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class StringOutput {
    @SerializedName("error")
    var error:String=""
}
