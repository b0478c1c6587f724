/*
 * Same text and error shape as StringAbout, but with capitalised property names.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class StringOutputTerms {
    @SerializedName("error")
    var Error:String=""
    @SerializedName("text")
    var Text:String=""
}
