/*
 * Robolectric tests of the favourites page. userWith signs a user in and writes favourite doctor
 * and offer records straight into the Store, and favourites() opens the page and waits until it
 * shows. Each test then checks the rows, the deletes and the switch between the doctors and offers
 * tabs against the store. Favourite ids come from the user id: a doctor d gets user*100+d and an
 * offer o gets user*100+50+o. These stay distinct while doctor and offer ids are below 50. Every
 * store access is synchronized on the store object.
 */
package com.solvanix.tabebapp

import android.os.Looper
import android.view.View
import com.solvanix.tabebapp.activities.LoginActivity
import com.solvanix.tabebapp.fragments.DoctorDetailsFragment
import com.solvanix.tabebapp.fragments.FavoriteDoctorsFragment
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.mobileapi.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    private val app by lazy { RuntimeEnvironment.getApplication() }

    @Before
    fun server() {
        Api.server
        // Runs before each test: reads Api.server and calls setUpPicassoProvider before any page
        // is opened.
        setUpPicassoProvider()
    }

    /** A signed-in user who marked these doctors and offers, as the heart icons store them. */
    private fun userWith(doctors: List<Long>, offers: List<Int>): Long {
        // The user is signed in through signedInOfferUser, and its id then keys the records
        // written below.
        val user = signedInOfferUser(app)
        val store = Api.server.store()
        synchronized(store) {
            // For user 3, doctor 4 gets favourite id 304 and offer 13 gets 363. Doctor records
            // leave offerId unset and offer records leave doctorId unset.
            for (d in doctors) store.favorites.add(Store.Favorite().apply { id = user * 100 + d; userId = user; doctorId = d })
            for (o in offers) store.favorites.add(Store.Favorite().apply { id = user * 100 + 50 + o; userId = user; offerId = o })
        }
        return user
    }

    private fun favourites(): FavoriteDoctorsFragment {
        // openMainPages opens MainPagesActivity on the FavDoctor fragment, which is found again by
        // the same tag. Its layoutFav becomes visible once the favourites have loaded.
        val page = openMainPages("FavDoctor").supportFragmentManager.findFragmentByTag("FavDoctor") as FavoriteDoctorsFragment
        waitFor("favourites") { page.layoutFav.visibility == View.VISIBLE }
        return page
    }

    @Test
    fun favouriteDoctorsAreListedDeletedAndOpened() {
        val user = userWith(listOf(1, 4), emptyList())
        val page = favourites()
        // page.list holds the loaded favourite records; here they are doctors 1 and 4 in that
        // order.
        assertEquals(listOf(1L, 4L), page.list.map { it.doctorId })
        var row = page.favDoctors_recycler.boundRow(0)
        assertEquals("Dr. Ahmad Saleh", row.shownText(R.id.row_favDoctors_txtDoctorName))
        assertEquals("Dentistry", row.shownText(R.id.row_favDoctors_txtSpecialtyName))
        assertEquals("150", row.shownText(R.id.row_favDoctors_txtPrice))
        // Deleting removes the record on the server as well as the row, leaving only doctor 4 for
        // this user.
        row.findViewById<View>(R.id.row_favDoctors_imagDeleteFromFave).performClick()
        waitFor("deleted") { page.favDoctors_recycler.adapter!!.itemCount == 1 }
        val store = Api.server.store()
        synchronized(store) { assertEquals(listOf(4L), store.favorites.filter { it.userId == user }.map { it.doctorId }) }

        // a user who picked a location taps the doctor left
        Global.setDefaults("my_current_latitude", "24.7", app)
        Global.setDefaults("my_current_longitude", "46.7", app)
        row = page.favDoctors_recycler.boundRow(0)
        row.findViewById<View>(R.id.row_favDoctors_btn_book).performClick()
        // Idling the main looper runs the fragment transaction started by the book tap, so
        // DoctorDetails can be found by its tag. The test then waits for the details to load.
        shadowOf(Looper.getMainLooper()).idle()
        val details = page.mainActivity.supportFragmentManager.findFragmentByTag("DoctorDetails") as DoctorDetailsFragment
        waitFor("doctor details") { details.doctorDetails_txtDoctorName.text.toString() == "Dr. Layla Hassan" }
    }

    @Test
    fun favouriteOffersShowThePriceAfterDiscountAndOpenTheOffer() {
        val user = userWith(emptyList(), listOf(13, 7))
        val page = favourites()
        // The offers tab reloads the list; the wait holds until both offers are there.
        page.txtOfferFav.performClick()
        waitFor("offers tab") { page.list.size == 2 }
        var row = page.favDoctors_recycler.boundRow(0)
        assertEquals("Heart check-up with ECG", row.shownText(R.id.txtOfferName))
        assertEquals("Dr. Walid Amin", row.shownText(R.id.txtDoctorName))
        // The shown numbers agree with each other: 700 less 30% is 490.
        assertEquals("700", row.shownText(R.id.txtOfferPrice))
        assertEquals("490", row.shownText(R.id.txtOfferAfterDiscount))
        assertEquals("30%", row.shownText(R.id.txtPersient))
        row.findViewById<View>(R.id.imagDeleteFromFave).performClick()
        waitFor("deleted") { page.favDoctors_recycler.adapter!!.itemCount == 1 }
        val store = Api.server.store()
        synchronized(store) { assertEquals(listOf(7), store.favorites.filter { it.userId == user }.map { it.offerId }) }

        row = page.favDoctors_recycler.boundRow(0)
        // After the delete, the remaining offer is in row 0 and shows 720 after discount.
        assertEquals("720", row.shownText(R.id.txtOfferAfterDiscount))
        // Book saves the offer id as the string "7" under OfferId, then opens the OfferDetails
        // fragment once the looper is idled.
        row.findViewById<View>(R.id.btnBook).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("7", Global.getDefaults("OfferId", app))
        assertNotNull(page.mainActivity.supportFragmentManager.findFragmentByTag("OfferDetails"))
    }

    @Test
    fun anEmptyTabShowsNoRowsOfTheOtherTab() {
        val user = userWith(listOf(1), emptyList())
        val page = favourites()
        assertEquals(1, page.favDoctors_recycler.adapter!!.itemCount)
        page.txtOfferFav.performClick()
        waitFor("offers tab") { page.txt_noDoctors.text.toString() == app.getString(R.string.Pages_favFrag_noOffers) }
        // The adapter may be null when a tab has no rows, so a missing adapter counts as zero.
        assertEquals(0, page.favDoctors_recycler.adapter?.itemCount ?: 0)

        // The doctor goes and an offer comes: the offers tab lists it, then the doctors tab has none.
        val store = Api.server.store()
        // The user's favourites are edited directly: all are dropped and offer 7 is added with id
        // user*100+57, the scheme userWith uses.
        synchronized(store) {
            store.favorites.removeIf { it.userId == user }
            store.favorites.add(Store.Favorite().apply { id = user * 100 + 57; userId = user; offerId = 7 })
        }
        // Clicking the tab again reloads from the server, so the new offer appears without
        // reopening the page.
        page.txtOfferFav.performClick()
        waitFor("offers tab") { page.list.size == 1 }
        page.txtDoctorFav.performClick()
        waitFor("doctors tab") { page.txt_noDoctors.text.toString() == app.getString(R.string.Pages_favFrag_noDoctors) }
        assertEquals(0, page.favDoctors_recycler.adapter?.itemCount ?: 0)
    }

    @Test
    fun emptyTabsSayHaveNoneAndNotSignedInGoesToLogin() {
        userWith(emptyList(), emptyList())
        val page = favourites()
        assertEquals(app.getString(R.string.Pages_favFrag_noDoctors), page.txt_noDoctors.text.toString())
        page.txtOfferFav.performClick()
        waitFor("offers tab") { page.txt_noDoctors.text.toString() == app.getString(R.string.Pages_favFrag_noOffers) }
        assertEquals(View.VISIBLE, page.txt_noDoctors.visibility)

        // An empty token means signed out, so a new FavDoctor page sends the user to
        // LoginActivity.
        Global.setDefaults(Constants.user_AccessToken, "", app)
        val stranger = openMainPages("FavDoctor")
        // The wait only peeks, so the intent stays queued for the next line, which takes it with
        // nextStartedActivity.
        waitFor("login") { shadowOf(stranger).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(stranger).nextStartedActivity.component!!.className)
    }
}
