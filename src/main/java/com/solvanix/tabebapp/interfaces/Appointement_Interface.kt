/*
 * Callbacks for the appointments code. AppointementListener reports fetched reservations and
 * cancel results here, and errors through the inherited onError.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.GetReservationsOutput
import com.solvanix.tabebapp.models.StringOutput

interface Appointement_Interface : Global_Interface {

    fun onSuccessAppointement(result: GetReservationsOutput)

    fun onSuccessDelete(result: StringOutput)

    fun cancel(id: Long)

    fun showLocationOnMap(lat: Double, lng: Double)

}
