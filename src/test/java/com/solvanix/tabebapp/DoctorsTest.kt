/*
 * Robolectric tests of the speciality and doctor pages. DoctorPages holds the shared steps: it
 * opens MainPagesActivity from a home-screen button, waits for each load by watching a loading
 * panel turn GONE, fires pull-to-refresh, and creates or signs in users. DoctorsTest drives the
 * pages through these steps. Expected lists are read from the same Store that the app's API calls
 * reach, under that store's lock, so each assertion compares what the screen shows with what the
 * server holds. newUser adds a System.nanoTime suffix to each name, so users made in different
 * tests never share a name.
 */
package com.solvanix.tabebapp

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.model.LatLng
import com.solvanix.tabebapp.activities.LoginActivity
import com.solvanix.tabebapp.activities.MainActivity
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.adapters.DoctorsAdapter
import com.solvanix.tabebapp.helpers.AppServices
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.mobileapi.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** The steps of the doctor pages, for the tests of jobs 8-13. */
abstract class DoctorPages {
    /**
     * Reads Api.server before each test, so whatever its first access sets up is done before any
     * page starts loading.
     */
    @Before
    fun startApi() {
        Api.server
    }

    /** Opens a page of MainPagesActivity the way the home screen does. */
    fun openPage(button: Int): MainPagesActivity {
        setUpPicassoProvider()
        // Clicks the home button, then builds MainPagesActivity from the intent that the click
        // recorded on the shadow. The page therefore gets the same extras the home screen put in,
        // such as the NameFragment extra that HomeTest checks.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(button).performClick()
        return Robolectric.buildActivity(MainPagesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * Opens the Speciality page from its home button and waits for the first load. Returns the
     * page together with its specialities list.
     */
    fun specialities(): Pair<MainPagesActivity, RecyclerView> {
        val page = openPage(R.id.main_btnSpeciality)
        page.settle()
        return page to page.findViewById(R.id.specialites_recycler)
    }

    /** The Doctors page of [specialty], reached from its row on the Speciality page. */
    fun doctorsOf(specialty: String): Pair<MainPagesActivity, RecyclerView> {
        // Clicking the row opens the doctors fragment inside the same activity. That is why the
        // page is settled again before the doctors recycler is looked up on it.
        val (page, list) = specialities()
        list.row(R.id.row_speciality_txtSpeciality, specialty).performClick()
        page.settle()
        return page to page.findViewById(R.id.doctorFrag_recycler)
    }

    /** Waits for the page's loading panel to go, i.e. for the stand-in's answer. */
    fun MainPagesActivity.settle(panel: Int = R.id.loadingPanel, root: View = window.decorView) =
        waitFor("reply") { root.findViewById<View>(panel).visibility == View.GONE }

    /** Pull to refresh: the spinner shows and the layout's listener runs. */
    fun pull(layout: SwipeRefreshLayout) {
        // SwipeRefreshLayout gives no public way to fire its listener, so reflection reads the
        // private mListener field and onRefresh is called directly. isRefreshing is set first, as
        // a real drag would set it; tests later check that the page turns it back off.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    val PASSWORD = "Pw@12345"

    /** A new user at the stand-in: id and user name (password [PASSWORD]) and access token. */
    fun newUser(): Triple<Long, String, String> {
        // The nanoTime suffix keeps each generated user name distinct, which the lookup by name
        // two lines down relies on.
        val name = "j9" + System.nanoTime()
        val body = hashMapOf<String, Any>("userName" to name, "emailAddress" to "$name@example.com", "password" to PASSWORD, "name" to "Test")
        // execute() runs the Register call synchronously on the test thread, in English and as
        // JSON. The !! fails the test at once if the reply has no body.
        val token = AppServices().api.Register(body, "en", "application/json").execute().body()!!.accessToken
        // The reply gives a token but no id, so the id is found in the store by the unique user
        // name.
        return Triple(store { users.first { it.userName == name }.id }, name, token)
    }

    /** A new user signed in on the device; returns its id. */
    fun signIn(): Long {
        val (id, _, token) = newUser()
        // The token is saved under Constants.user_AccessToken in Global's defaults, the same key
        // the login screen fills and logout empties. The user counts as signed in without going
        // through the login screen.
        Global.setDefaults(Constants.user_AccessToken, token, RuntimeEnvironment.getApplication())
        return id
    }

    /**
     * Runs read against the server's Store while holding its monitor, the same object every test
     * in these files locks before touching the store.
     */
    fun <T> store(read: Store.() -> T): T = Api.server.store().let { synchronized(it) { it.read() } }
}

/** Reverse geocoding for the test: the address line names the point. */
@Implements(Geocoder::class)
class PointGeocoder {
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        listOf(Address(Locale.ENGLISH).apply { setAddressLine(0, "Point $lat,$lng") })
}

@RunWith(RobolectricTestRunner::class)
class DoctorsTest : DoctorPages() {
    /**
     * Reads names from the adapter's items rather than from the child views, so rows that are not
     * laid out still count.
     */
    private fun names(list: RecyclerView) = (list.adapter as DoctorsAdapter).items.map { it.name }

    @Test
    fun specialities_searchThenTapOpensThatSpecialitysDoctors() {
        val (page, list) = specialities()
        // With nothing typed, the list shows every specialty in store order.
        assertEquals(store { specialties.map { it.name } }, list.texts(R.id.row_speciality_txtSpeciality))

        // The filter applies only when the search icon is clicked. The lowercase "pedia" still
        // finds "Pediatrics", so the match ignores case.
        page.findViewById<EditText>(R.id.edt_search).setText("pedia")
        page.findViewById<View>(R.id.img_search).performClick()
        page.settle()
        assertEquals(listOf("Pediatrics"), list.texts(R.id.row_speciality_txtSpeciality))

        list.getChildAt(0).findViewById<View>(R.id.row_speciality_txtSpeciality).performClick()
        page.settle()
        assertEquals("Pediatrics", page.findViewById<TextView>(R.id.lbl_toolbarName).text.toString())
        assertEquals(store { doctors.filter { it.specialtyId == 2 }.map { it.name } }, names(page.findViewById(R.id.doctorFrag_recycler)))
    }

    @Test
    fun specialities_pullToRefreshKeepsTheTypedFilterAndShowsNoResult() {
        val (page, list) = specialities()
        // The text is typed but the search icon is never clicked, so the refresh alone has to pick
        // up the filter.
        page.findViewById<EditText>(R.id.edt_search).setText("nothing like it")
        val refresh = page.findViewById<SwipeRefreshLayout>(R.id.layout_refresh_speciality)
        pull(refresh)
        page.settle()
        // Nothing matches, so the no-result label replaces the list, and the spinner that pull
        // turned on is off again.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.specialityFrag_txtNoResult).visibility)
        assertEquals(View.GONE, list.visibility)
        assertTrue(!refresh.isRefreshing)
    }

    @Test
    fun doctors_pageTenAtATimeThenTheRestWhenScrolledToTheEnd() {
        val (page, list) = doctorsOf("Dentistry")
        val dentists = store { doctors.filter { it.specialtyId == 1 } }
        // The first load brings only ten rows, in store order.
        assertEquals(dentists.take(10).map { it.name }, names(list))

        // Scrolling far past the end asks for the next page. Besides settle, the test also waits
        // until the adapter holds every dentist before comparing.
        list.scrollBy(0, 100000)
        page.settle()
        waitFor("second page") { list.adapter!!.itemCount == dentists.size }
        assertEquals(dentists.map { it.name }, names(list))

        // the map pin of a row
        val row = list.getChildAt(list.childCount - 1)
        // The row's doctor is matched by the name it shows, because which doctor ends up as the
        // last child depends on the layout.
        val doctor = dentists.first { it.name == row.findViewById<TextView>(R.id.row_favDoctors_txtDoctorName).text.toString() }
        row.findViewById<View>(R.id.img_location).performClick()
        // The pin starts an ACTION_VIEW intent with a geo:0,0 URI whose q parameter is the
        // doctor's latitude,longitude.
        val map = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("geo:0,0?q=${doctor.latitude},${doctor.longitude}", map.dataString)

        // a refresh starts again from the first page
        pull(page.findViewById(R.id.layout_refresh_doctors))
        page.settle()
        // After the refresh the list holds the first ten rows again, not everything loaded so far.
        assertEquals(dentists.take(10).map { it.name }, names(page.findViewById(R.id.doctorFrag_recycler)))
    }

    @Test
    fun doctors_toolbarSearchByNameAndAnEmptyResult() {
        val (page, _) = doctorsOf("Dentistry")
        val search = page.findViewById<SearchView>(R.id.searchView)
        // Passing true as the submit flag fires the SearchView's submit listener, as the
        // keyboard's search key would. The lowercase "huda" shows that this search also ignores
        // case.
        search.setQuery("huda", true)
        page.settle()
        val found = page.findViewById<RecyclerView>(R.id.doctorFrag_recycler)
        assertEquals(listOf("Dr. Huda Nasser"), names(found))

        search.setQuery("no such doctor", true)
        page.settle()
        // With no match, the no-result label shows and the recycler hides.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.doctorsFrag_txtNoResult).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.doctorFrag_recycler).visibility)
    }

    @Test
    fun doctors_addToFavouritesFromARow() {
        // The user is signed in before the page opens, so the page starts with the token stored.
        val user = signIn()
        val (page, list) = doctorsOf("Cardiology")
        val row = list.getChildAt(0)
        row.findViewById<View>(R.id.row_favDoctors_imagAddToFav).performClick()
        page.settle()
        // The click writes a favourite for this user and doctor 20 to the store. The row then
        // swaps its add icon for the delete icon.
        assertTrue(store { favorites.any { it.userId == user && it.doctorId == 20L } })
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.row_favDoctors_imagDeleteFromFave).visibility)
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.row_favDoctors_imagAddToFav).visibility)
    }

    @Test
    fun doctors_addToFavouritesSignedOutSendsToLogin() {
        // No token is stored here, so the add click starts LoginActivity instead and the row keeps
        // its add icon.
        val (page, list) = doctorsOf("Cardiology")
        list.getChildAt(0).findViewById<View>(R.id.row_favDoctors_imagAddToFav).performClick()
        page.settle()
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.row_favDoctors_imagAddToFav).visibility)
    }

    @Test
    fun city_regionThenCityReloadsTheDoctorsOfThatCity() {
        val (page, _) = doctorsOf("Dentistry")
        // The city button opens a dialog with its own loading panel, so settle watches that panel
        // inside the dialog's window instead of the page's.
        page.findViewById<View>(R.id.btn_allcities).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        page.settle(R.id.location_loadingPanel, dialog.window!!.decorView)
        val shown = dialog.findViewById<RecyclerView>(R.id.location_recycler)
        assertEquals(store { regions.map { it.name } }, shown.texts(R.id.txt_City))

        // The dialog is fetched again after the region is picked, and the wait again watches the
        // loading panel in that dialog's window.
        shown.row(R.id.txt_City, "Western Region").performClick()
        dialog = ShadowDialog.getLatestDialog()
        page.settle(R.id.location_loadingPanel, dialog.window!!.decorView)
        val cities = dialog.findViewById<RecyclerView>(R.id.location_recycler)
        // A region's cities are listed after an "All cities" entry.
        assertEquals(listOf("All cities", "Jeddah", "Makkah"), cities.texts(R.id.txt_City))

        cities.row(R.id.txt_City, "Jeddah").performClick()
        page.settle()
        // Picking a city closes the dialog and puts the city's name on the button. The doctors
        // reload filtered by both the specialty and the city.
        assertTrue(!dialog.isShowing)
        assertEquals("Jeddah", page.findViewById<Button>(R.id.btn_allcities).text.toString())
        val jeddah = store { doctors.filter { it.specialtyId == 1 && it.cityId == 3 }.map { it.name } }
        assertEquals(jeddah, names(page.findViewById(R.id.doctorFrag_recycler)))
    }

    @Test
    @Config(shadows = [PointGeocoder::class])
    fun currentLocation_placePickerStoresThePlaceAndShowsItsAddress() {
        val (page, _) = doctorsOf("Dentistry")
        // Opens the location dialog, waits for it to load, then taps the current-location entry.
        page.findViewById<View>(R.id.btn_allcities).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        page.settle(R.id.location_loadingPanel, dialog.window!!.decorView)
        dialog.findViewById<View>(R.id.txt_currentLocation).performClick()

        // The tap starts PlacePicker for a result. The test answers with a place at 21.5433,
        // 39.1728.
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.intent.action)
        val place = Intent().putExtra(PlacePicker.EXTRA_PLACE, Place("Tahlia St", LatLng(21.5433, 39.1728)))
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, place)
        // The page saves the coordinates as strings under my_current_latitude and
        // my_current_longitude. It shows the address that PointGeocoder builds for them.
        assertEquals("21.5433", Global.getDefaults("my_current_latitude", page))
        assertEquals("39.1728", Global.getDefaults("my_current_longitude", page))
        assertEquals("Point 21.5433,39.1728", dialog.findViewById<TextView>(R.id.txt_currentLocation).text.toString())

        // the doctors list now starts with the one nearest the stored place
        val (_, list) = doctorsOf("Dentistry")
        assertEquals("Dr. Layla Hassan", names(list)[0])
    }
}
