/*
 * Callbacks for the specialties result and for an item click that carries its id and name.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.GetSpecialtiesOutput

interface Speciality_Interface : Global_Interface {

    fun onSuccess(result: GetSpecialtiesOutput)

    fun onClickItem(id: Int, name: String)

}
