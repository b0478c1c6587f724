package com.solvanix.tabebapp.models

import com.google.gson.annotations.SerializedName

/**
 * TotalCount comes from its own key and can differ from the size of Reservations.
 */
class GetReservationsOutput {
    @SerializedName("totalCount")
    val TotalCount: Int = 0

    @SerializedName("reservations")
    var Reservations: ArrayList<ReservationDto> = ArrayList()

    @SerializedName("error")
    val Error: String = ""
}
