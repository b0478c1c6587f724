/*
 * Callbacks for a doctor list: the fetched GetDoctorsOutput and the add-favorite result, plus
 * booking, location and favorite actions keyed by doctor id.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.GetDoctorsOutput
import com.solvanix.tabebapp.models.StringOutput

interface Doctors_Interface : Global_Interface {

    fun onSuccess(result: GetDoctorsOutput)

    fun onSuccessAddFav(result: StringOutput)

    fun clickToBook(doctorId: Long)

    fun openLocation(lat: Double, lng: Double)

    fun addToFav(position: Int, doctorId: Long)

}
