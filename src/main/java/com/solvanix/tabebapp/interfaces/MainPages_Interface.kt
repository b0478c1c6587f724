/*
 * Callbacks for city and region lookups. OnSuccess is overloaded by result type, and each click
 * method passes a name with an integer id.
 */
package com.solvanix.tabebapp.interfaces

import com.solvanix.tabebapp.models.GetCitiesOutput
import com.solvanix.tabebapp.models.GetRegionsOutput

interface MainPages_Interface : Global_Interface {

    fun OnSuccess(result: GetCitiesOutput)

    fun OnSuccess(result: GetRegionsOutput)

    fun onClickCity(name: String, cityId: Int)

    fun onClickRegion(name: String, regionId: Int)
}
