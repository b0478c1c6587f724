/*
 * Doctor record with an id, text fields and a latitude/longitude pair; only the id is mutable.
 */
package com.solvanix.tabebapp.models

data class DoctorModel(
    var id: Int ,
    val name: String,
    val spiciality: String,
    val date: String,
    val lat: Double,
    val lng: Double
)
