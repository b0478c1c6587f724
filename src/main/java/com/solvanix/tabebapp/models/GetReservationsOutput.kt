/*
 * Gson wrapper for a reservations list, a separately reported totalCount and an error string,
 * which default to zero or empty.
 */
package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

class GetReservationsOutput {
    @SerializedName("totalCount")
    val totalCount: Int = 0

    @SerializedName("reservations")
    var reservations: ArrayList<ReservationDto> = ArrayList()

    @SerializedName("error")
    val error: String = ""
}
