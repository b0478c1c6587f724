// Stand-in for the Places API's place picker: build gives the Intent of the picker screen, and
// getPlace reads the chosen place back from that screen's result Intent.
package com.google.android.gms.location.places.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.Place
import com.google.android.gms.maps.model.LatLngBounds

object PlacePicker {
    const val ACTION_PICK_PLACE = "com.solvanix.tabebapp.stub.PICK_PLACE"
    const val EXTRA_PLACE = "picked_place"

    class IntentBuilder {
        fun setLatLngBounds(bounds: LatLngBounds): IntentBuilder = this

        @Throws(GooglePlayServicesRepairableException::class, GooglePlayServicesNotAvailableException::class)
        fun build(activity: Activity): Intent = Intent(ACTION_PICK_PLACE)
    }

    @JvmStatic
    fun getPlace(context: Context, intent: Intent): Place =
        intent.getSerializableExtra(EXTRA_PLACE) as? Place
            ?: throw IllegalArgumentException("The result carries no place")
}
