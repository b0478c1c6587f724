/*
 * Robolectric tests of the toolbar back arrow in MainPagesActivity. Each test opens the activity
 * on a named page and moves on by tapping rows or submitting a search. It then presses back and
 * checks which fragment tag main_content shows. settle waits for the loading panel to hide after
 * every step, so asserts read a page that has finished loading. Back from the page the activity
 * started on should finish it and start MainActivity, while back from a page reached inside the
 * activity should return to the page it came from.
 */
package com.solvanix.tabebapp

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.solvanix.tabebapp.activities.MainActivity
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.fragments.DoctorDetailsFragment
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.mobileapi.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 22: MainPagesActivity's back rules. */
@RunWith(RobolectricTestRunner::class)
class BackNavigationTest {
    /**
     * A getter, so every use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Api.server
        setUpPicassoProvider()
        // A location the user picked before; DoctorDetails reads it.
        Global.setDefaults("my_current_latitude", "24.7136", app)
        Global.setDefaults("my_current_longitude", "46.6753", app)
    }

    private fun open(page: String): MainPagesActivity {
        val intent = Intent(app, MainPagesActivity::class.java).putExtra("NameFragment", page)
        // setup() drives the activity through create, start and resume, so the first page is
        // already requested when settle starts waiting.
        return Robolectric.buildActivity(MainPagesActivity::class.java, intent).setup().get().also { settle(it) }
    }

    /** Lets the page's switch and its stand-in replies land. */
    private fun settle(a: MainPagesActivity) =
        waitFor("page loaded") { a.findViewById<View>(R.id.loadingPanel).visibility == View.GONE }

    /**
     * The fragment in main_content identifies the page by its tag; the result is null while no
     * fragment is there.
     */
    private fun MainPagesActivity.shown() = supportFragmentManager.findFragmentById(R.id.main_content)?.tag

    /** The toolbar's back arrow; returns the page shown after it. */
    private fun back(a: MainPagesActivity): String? {
        a.findViewById<View>(R.id.main_imgBack).performClick()
        settle(a)
        return a.shown()
    }

    private fun assertWentHome(a: MainPagesActivity) {
        // Going home takes both things: this activity finishing and MainActivity being the next
        // started activity.
        assertTrue(a.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun topPageGoesHome() {
        // Contact is the activity's first page, so one back leaves the activity.
        assertWentHome(open("Contact").also { back(it) })
    }

    /** Taps the view [id] of the row at [pos] of the list [list] on the page shown. */
    private fun MainPagesActivity.tap(list: Int, pos: Int, id: Int) =
        findViewById<RecyclerView>(list).boundRow(pos).findViewById<View>(id).performClick()

    @Test
    fun doctorsGoBackToSpecialityAndDetailsBackToDoctors() {
        val a = open("Speciality")
        // Tapping a speciality's name opens its doctors, and "book" on a doctor opens their
        // details.
        a.tap(R.id.specialites_recycler, 0, R.id.row_speciality_txtSpeciality)
        settle(a)
        assertEquals("Doctors", a.shown())
        a.tap(R.id.doctorFrag_recycler, 0, R.id.row_favDoctors_btn_book)
        settle(a)
        assertEquals("DoctorDetails", a.shown())
        assertEquals("Doctors", back(a))
        assertEquals("Speciality", back(a))
        // Both backs stayed inside the activity: it still names Speciality and is not finishing.
        assertEquals("Speciality", a.intent.getStringExtra("NameFragment"))
        assertFalse(a.isFinishing)
    }

    @Test
    fun detailsOpenedFromFavouritesGoBackToThem() {
        val user = signedInOfferUser(app)
        val store = Api.server.store()
        // A favourite for doctor 2 gives the favourites list one row to open.
        synchronized(store) { store.favorites.add(Store.Favorite().apply { id = user * 100 + 2; userId = user; doctorId = 2 }) }
        val a = open("FavDoctor")
        a.tap(R.id.favDoctors_recycler, 0, R.id.row_favDoctors_btn_book)
        settle(a)
        assertEquals("DoctorDetails", a.shown())
        assertEquals("FavDoctor", back(a))
    }

    @Test
    fun backFromAToolbarSearchOnDoctorDetailsKeepsItsDoctor() {
        // As after logging in to book a doctor: DoctorDetails is the activity's first page.
        Global.setDefaults("DoctorId", "2", app)
        val a = open("DoctorDetails")
        // Submitting a toolbar search replaces the details page with a Doctors result list.
        a.findViewById<SearchView>(R.id.searchView).setQuery("huda", true)
        settle(a)
        assertEquals("Doctors", a.shown())
        back(a)
        // After the back, the details fragment kept under its tag still holds doctor 2, read from
        // the stored DoctorId.
        assertEquals(2L, (a.supportFragmentManager.findFragmentByTag("DoctorDetails") as DoctorDetailsFragment).doctorId)
        // One back from the search results finishes the activity, because the details page they
        // came from was its first page.
        assertWentHome(a)
    }

    @Test
    fun categoryGoesBackToOffersAndOfferDetailsToThePageBefore() {
        val a = open("Offers")
        // Tapping a category row opens SearchByCategory, whose back returns to Offers.
        a.findViewById<RecyclerView>(R.id.recyclerCategory).boundRow(0).performClick()
        settle(a)
        assertEquals("SearchByCategory", a.shown())
        assertEquals("Offers", back(a))
        // "Book" on a best-sale offer opens OfferDetails, and back returns to the page it was
        // opened from.
        a.tap(R.id.recyclerBestSale, 0, R.id.btnBook)
        settle(a)
        assertEquals("OfferDetails", a.shown())
        assertEquals("Offers", back(a))
    }

    @Test
    fun offerDetailsOpenedFirstGoesHome() {
        // As after logging in to book an offer: OfferDetails is the activity's first page.
        Global.setDefaults("OfferId", "3", app)
        // As the first page, OfferDetails has no page before it, so back goes home.
        val a = open("OfferDetails")
        back(a)
        assertWentHome(a)
    }
}
