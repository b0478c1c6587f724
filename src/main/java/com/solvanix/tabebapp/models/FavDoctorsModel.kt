/*
 * Mutable favourite-doctor record whose no-argument constructor fills each field with -1 or an
 * empty string.
 */
package com.solvanix.tabebapp.models

data class FavDoctorsModel(
    var id:Int,
    var doctorName: String,
    var doctorImage: Int,
    var SpicialityName: String,
    var price: Int) {
    constructor() : this(-1 ,"", -1 , "", -1)
}
