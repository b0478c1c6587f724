/*
 * Exercises the offer details page under Robolectric against the server reached through
 * Api.server, covering booking, reviews, extra days, favourites, the location link and the login
 * round trip. offerPage writes the offer id to defaults, opens MainPagesActivity on the
 * "OfferDetails" fragment and waits for its doctor layout to become visible. book then walks the
 * day row, the times dialog and the confirm dialog in that order, finding each dialog through
 * ShadowDialog once its view exists. Tests check what the server kept by reading the shared Store
 * while holding its monitor. They idle the main looper with a fixed span of simulated time so
 * delayed navigation runs before they assert on it.
 */
package com.solvanix.tabebapp

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvanix.tabebapp.activities.LoginActivity
import com.solvanix.tabebapp.activities.MainActivity
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.fragments.OfferDetailsFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate

/**
 * Views, dialogs and the main looper are simulated here, so work posted with a delay runs only
 * when a test idles the looper far enough.
 */
@RunWith(RobolectricTestRunner::class)
class OfferDetailsTest {
    /**
     * Lazy, so the application is fetched on first use inside a test, after the runner has built
     * the environment for it.
     */
    private val app by lazy { RuntimeEnvironment.getApplication() }

    @Before
    fun server() {
        // Read only for its side effect; the value is discarded.
        Api.server
        setUpPicassoProvider()
    }

    /** Offer 13 (Dr. Walid Amin, 700 less 30%), opened as the login screen opens it. */
    private fun offerPage(activity: MainPagesActivity = run {
        // This default is evaluated only when no activity is passed, so a caller handing in its
        // own activity keeps whatever OfferId it wrote. The id goes to defaults before the
        // activity opens, so the page that opens sees offer 13.
        Global.setDefaults("OfferId", "13", app)
        openMainPages("OfferDetails")
    }): Pair<MainPagesActivity, OfferDetailsFragment> {
        // A missing fragment makes the cast throw instead of yielding null.
        val page = activity.supportFragmentManager.findFragmentByTag("OfferDetails") as OfferDetailsFragment
        // Polls until the doctor layout is visible, which these tests take as the offer having
        // loaded.
        waitFor("offer") { page.layout_doctorFarg.visibility == View.VISIBLE }
        return activity to page
    }

    private fun Dialog.shownText(id: Int): String = findViewById<TextView>(id).text.toString()

    private fun dialogWith(id: Int): Dialog {
        // An earlier dialog can still be the latest, so this polls until the newest dialog
        // actually contains the wanted view.
        waitFor("dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null }
        return ShadowDialog.getLatestDialog()
    }

    /** Picks the first free day after today (today's times pass as the clock goes) and its first time, and confirms; returns the day and the time. */
    private fun book(page: OfferDetailsFragment): Pair<String, String> {
        // Takes the first open day strictly after today, because the times left today shrink as
        // the clock moves. With no such day, i is -1 and boundRow fails.
        val i = page.doctorScheduleList.indexOfFirst { it.isAvailable && LocalDate.parse(it.day) > LocalDate.now() }
        page.doctorsDetailsFrag_recycler.boundRow(i).findViewById<View>(R.id.rowDaysBook_btnBook).performClick()
        // The times dialog is recognised by its own list, and only the first time row is bound.
        val time = dialogWith(R.id.dates_popup_recycler).findViewById<RecyclerView>(R.id.dates_popup_recycler).boundRow(0)
        // The time text is read before the click, because the click moves on to the confirm
        // dialog.
        val picked = time.shownText(R.id.btn_date1)
        time.findViewById<View>(R.id.btn_date1).performClick()
        val confirm = dialogWith(R.id.btn_confirm)
        // The confirm dialog shows the discounted price: 700 less 30% is 700 × 0.7 = 490.
        assertEquals("490", confirm.shownText(R.id.dialogConfirm_txtPrice))
        confirm.findViewById<View>(R.id.btn_confirm).performClick()
        // Returns the day as the schedule holds it and the time as its button showed it, ready to
        // compare with the stored reservation.
        return page.doctorScheduleList[i].day to picked
    }

    @Test
    fun bookingAnOfferReservesItsDoctorAtTheDiscountedPriceThenReviews() {
        val user = signedInOfferUser(app)
        val (activity, page) = offerPage()
        // Non-null once offerPage returns, since the layout it waited on lives in this view.
        val v = page.view!!
        assertEquals("Dr. Walid Amin", v.shownText(R.id.doctorDetails_txtDoctorName))
        assertEquals("Check-ups - Heart Check-up", v.shownText(R.id.doctorDetails_txtSpicilityName))
        assertEquals("700 SAR", v.shownText(R.id.doctorDetails_txtPrice))
        assertEquals("490", v.shownText(R.id.txtPrice))
        assertEquals("30%", v.shownText(R.id.txtPersient))
        // The page starts with three days; the arrow adds more later.
        assertEquals(3, page.doctorScheduleList.size)

        val (day, time) = book(page)
        val done = dialogWith(R.id.dialogDone_txtDay)
        assertEquals(day, done.shownText(R.id.dialogDone_txtDay))
        val store = Api.server.store()
        // The store is locked for every read, keeping each read consistent with the server's own
        // updates.
        synchronized(store) {
            val r = store.reservations.single { it.userId == user }
            // The literals must match the fields' types, since in list equality a boxed Int never
            // equals a boxed Long.
            assertEquals(listOf(13, 20L, day, time, 490.0), listOf(r.offerId, r.doctorId, r.reservationDate, r.examinationTime, r.examinationPrice))
        }

        // the doctor's reviews; having booked, the user may add one
        page.review.performClick()
        val rate = dialogWith(R.id.btn_addReview)
        // The dialog appears before its reviews arrive; the rate block shows only once they have
        // loaded.
        waitFor("reviews") { rate.findViewById<View>(R.id.linear_rate).visibility == View.VISIBLE }
        // Before this user's review, the doctor has one review with a 3.00 average.
        assertEquals("1", rate.shownText(R.id.dialog_rate_rateCount))
        assertEquals("3.00", rate.shownText(R.id.dialog_rate_rateTotalValue))
        rate.findViewById<EditText>(R.id.edt_comment).setText("Clear results")
        rate.findViewById<View>(R.id.btn_addReview).performClick()
        // The list grows from the one existing review to two once the server accepts the new one.
        waitFor("review added") { page.rateList.size == 2 }
        synchronized(store) { assertEquals(20L, store.reviews.single { it.userId == user }.doctorId) }

        // Advances simulated time by four seconds so the delayed move off the page runs, and that
        // move must start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingThePageBeforeTheDoneDialogMovesOnGoesHomeOnce() {
        signedInOfferUser(app)
        val (activity, page) = offerPage()
        book(page)
        // Dismisses the done dialog while the delayed move is still pending.
        dialogWith(R.id.dialogDone_txtDay).onBackPressed()
        // The back image starts MainActivity straight away. Reading nextStartedActivity consumes
        // it, so the later null check sees only starts that came afterwards.
        activity.findViewById<View>(R.id.main_imgBack).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // After the delay has run, no second start has been queued, so the page goes home once.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theFirstReviewOfTheOfferDoctorHidesNoReviewsYet() {
        // offer 2's Dr. Reem Majed has no reviews; this user has a reservation with her
        val user = signedInOfferUser(app)
        val store = Api.server.store()
        // The id Long.MAX_VALUE - user stays distinct for each user id, so the reservation's id
        // differs from one test's user to the next. The date is tomorrow, so it is a future
        // booking with this offer's doctor.
        synchronized(store) { store.reservations.add(Store.Reservation().apply { id = Long.MAX_VALUE - user; userId = user; doctorId = 12; offerId = 2; reservationDate = LocalDate.now().plusDays(1).toString(); examinationTime = "09:00" }) }
        Global.setDefaults("OfferId", "2", app)
        // Passing an activity skips the default that would write offer 13, so the "2" written just
        // above stands.
        val (_, page) = offerPage(openMainPages("OfferDetails"))
        page.review.performClick()
        val rate = dialogWith(R.id.btn_addReview)
        waitFor("reviews") { rate.findViewById<View>(R.id.linear_rate).visibility == View.VISIBLE }
        // With no reviews yet, the empty-state text shows.
        assertEquals(View.VISIBLE, rate.findViewById<View>(R.id.txtNoRates).visibility)
        rate.findViewById<EditText>(R.id.edt_comment).setText("Easy to use")
        rate.findViewById<View>(R.id.btn_addReview).performClick()
        waitFor("review added") { page.rateList.size == 1 }
        // After the first review, the count reads 1 and the empty-state text is hidden.
        assertEquals("1", rate.shownText(R.id.dialog_rate_rateCount))
        assertEquals(View.GONE, rate.findViewById<View>(R.id.txtNoRates).visibility)
    }

    @Test
    fun aReusedDayRowFollowsTheDayItShows() {
        val (activity, page) = offerPage()
        // Binds the third and last of the initial days, so the list is scrolled to its end before
        // more days are asked for.
        page.doctorsDetailsFrag_recycler.boundRow(2)
        // The offer's doctor stops taking bookings: the days the arrow adds are closed.
        val store = Api.server.store()
        // The doctor is changed on the shared store and re-enabled in finally, so later tests find
        // it bookable even if the wait below fails.
        val doctor = synchronized(store) { store.doctor(20).also { it.allowReservation = false } }
        try {
            page.imgDown.performClick()
            // Three initial days plus three added.
            waitFor("more days") { page.doctorScheduleList.size == 6 }
        } finally {
            synchronized(store) { doctor.allowReservation = true }
        }
        val items = page.doctorScheduleList
        // Passes the first closed and the first open day, with the loading panel, to the shared
        // assertion on row reuse.
        page.doctorsDetailsFrag_recycler.assertAReusedDayRowFollowsItsDay(items.indexOfFirst { !it.isAvailable },
            items.indexOfFirst { it.isAvailable }, activity.findViewById(R.id.loadingPanel))
    }

    @Test
    fun moreDaysAreTheOfferDoctorsAndTheFavouriteToggleKeepsTheDays() {
        val user = signedInOfferUser(app)
        val (activity, page) = offerPage()
        page.doctorsDetailsFrag_recycler.boundRow(2)
        page.imgDown.performClick()
        waitFor("more days") { page.doctorScheduleList.size == 6 }
        // Dr. Walid Amin works every day but Friday
        val days = generateSequence(LocalDate.parse(page.doctorScheduleList[2].day).plusDays(1)) { it.plusDays(1) }
            .filter { it.dayOfWeek != DayOfWeek.FRIDAY }.take(3).map { it.toString() }.toList()
        assertEquals(days, page.doctorScheduleList.drop(3).map { it.day })

        page.doctorDetails_imgAddToFav.performClick()
        waitFor("favourite") { page.doctorDetails_imgDeleteFromFav.visibility == View.VISIBLE }
        val store = Api.server.store()
        // Exactly one favourite row exists for this user, and it names offer 13.
        synchronized(store) { assertEquals(13, store.favorites.single { it.userId == user }.offerId) }
        val shown = page.doctorScheduleList.map { it.day }
        // Toggling the favourite must not append the days again; any duplicate day would make
        // distinct() differ.
        assertEquals(shown.distinct(), shown)
        page.doctorDetails_imgDeleteFromFav.performClick()
        waitFor("favourite removed") { page.doctorDetails_imgAddToFav.visibility == View.VISIBLE }
        synchronized(store) { assertTrue(store.favorites.none { it.userId == user }) }

        page.doctor_details_imgLocation.performClick()
        val d = synchronized(store) { store.doctor(20) }
        // The location tap starts a geo intent built from the doctor's stored coordinates.
        assertEquals("geo:0,0?q=${d.latitude},${d.longitude}", shadowOf(activity).nextStartedActivity.data.toString())
    }

    @Test
    fun bookingWhenNotSignedInLogsInAndComesBackToTheOffer() {
        val (activity, page) = offerPage()
        book(page)
        // Without a token, booking shows the please-login toast.
        waitFor("login") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.Pages_Main_PleaseLogin) }
        val toLogin = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        // The extra tells the login screen which flow it came from.
        assertEquals("ReservationOffer", toLogin.getStringExtra("Name"))

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        login.login_edtUserName.setText("omar")
        login.login_edtPassword.setText("Omar@123")
        login.findViewById<View>(R.id.login_btnLogin).performClick()
        // peek leaves the intent queued, and the next line consumes it.
        waitFor("signed in") { shadowOf(login).peekNextStartedActivity() != null }
        val back: Intent = shadowOf(login).nextStartedActivity
        // After login the app routes back to the offer page by fragment name.
        assertEquals("OfferDetails", back.getStringExtra("NameFragment"))
        // The activity is rebuilt from the returned intent itself, and OfferId is not written
        // again, so the page must still find offer 13 from the earlier defaults.
        val (_, again) = offerPage(Robolectric.buildActivity(MainPagesActivity::class.java, back).setup().get())
        assertEquals(13L, again.offerId)
        assertEquals("Dr. Walid Amin", again.doctorName)
    }
}
