// Stand-in for the Places API's place: the address and position the place picker hands back.
package com.google.android.gms.location.places

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

class Place(address: CharSequence?, latLng: LatLng) : Serializable {
    private val addressText = address?.toString()
    private val latitude = latLng.latitude
    private val longitude = latLng.longitude

    val address: CharSequence? get() = addressText
    val latLng: LatLng get() = LatLng(latitude, longitude)
}
