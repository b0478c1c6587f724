/*
 * Plain data holder that pairs a numeric city id with its display name.
 */
package com.solvanix.tabebapp.models

data class CityModel(
    var id: Int,
    var cityName: String
)
