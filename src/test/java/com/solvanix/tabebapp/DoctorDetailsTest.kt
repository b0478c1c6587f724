/*
 * Robolectric tests of the doctor details page. The page is reached either by tapping "book" in a
 * speciality's doctor list, or by opening MainPagesActivity on "DoctorDetails" with the doctor id
 * stored in defaults. The booking tests walk from the day list through the times popup, the
 * confirm dialog and the done dialog, then check the reservation in the store and the return home.
 * Other booking tests check a recycled day row and the detour through login. The review and
 * favourite tests check the rating sheet and the add and remove icons against the store.
 */
package com.solvanix.tabebapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.solvanix.tabebapp.activities.LoginActivity
import com.solvanix.tabebapp.activities.MainActivity
import com.solvanix.tabebapp.activities.MainPagesActivity
import com.solvanix.tabebapp.adapters.BookDaysAdapter
import com.solvanix.tabebapp.helpers.Global
import com.solvanix.tabebapp.mobileapi.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DoctorDetailsTest : DoctorPages() {
    /** Doctors of [specialty], then "book" on row [row]: the details page. */
    private fun detailsFrom(specialty: String, row: Int): MainPagesActivity {
        // doctorsOf gives the activity and its doctor list; getChildAt counts rows in their
        // on-screen order.
        val (page, list) = doctorsOf(specialty)
        list.getChildAt(row).findViewById<View>(R.id.row_favDoctors_btn_book).performClick()
        page.settle()
        return page
    }

    /** The details page as LoginActivity opens it, for the stored doctor id. */
    private fun details(doctorId: Long): MainPagesActivity {
        // The doctor id travels through the stored defaults, while the intent only names the page.
        Global.setDefaults("DoctorId", doctorId.toString(), RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), MainPagesActivity::class.java)
        val page = Robolectric.buildActivity(MainPagesActivity::class.java, intent.putExtra("NameFragment", "DoctorDetails")).setup().get()
        page.settle()
        return page
    }

    private fun days(page: MainPagesActivity) = page.findViewById<RecyclerView>(R.id.doctorsDetailsFrag_recycler)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Taps "book" on the first day after today with free times (today's pass as the clock goes); returns that day. */
    private fun bookFirstFreeDay(page: MainPagesActivity): String {
        val list = days(page)
        // items are the adapter's data, so i is an adapter position; day strings are ISO dates, so
        // LocalDate.parse can compare them with today.
        val i = (list.adapter as BookDaysAdapter).items.indexOfFirst { it.isAvailable && LocalDate.parse(it.day) > LocalDate.now() }
        // findViewHolderForAdapterPosition returns null for a row that is not bound, hence the
        // non-null assertion.
        val row = list.findViewHolderForAdapterPosition(i)!!.itemView
        row.findViewById<View>(R.id.rowDaysBook_btnBook).performClick()
        page.settle()
        // Returns the day text read from the row, to compare with the dialogs that follow.
        return text(row, R.id.rowDaysBook_txtDay)
    }

    @Test
    fun booking_detailsMoreDaysFreeTimeConfirmDoneThenHome() {
        val user = signIn()
        val page = detailsFrom("Pediatrics", 0)
        // The first doctor under Pediatrics is expected to be doctor 15; the store supplies the
        // texts the page should show.
        val dr = store { doctor(15) }
        assertEquals(dr.name, text(page.window.decorView, R.id.doctorDetails_txtDoctorName))
        assertEquals(dr.examinationPrice.toString(), text(page.window.decorView, R.id.doctorDetails_txtPrice))
        assertEquals(dr.about, text(page.window.decorView, R.id.doctorDetails_txtAboutDoctor))
        // Three days show before the arrow; imgDown grows the list to six.
        assertEquals(3, days(page).adapter!!.itemCount)

        page.findViewById<View>(R.id.imgDown).performClick()
        page.settle()
        val shown = (days(page).adapter as BookDaysAdapter).items.map { it.day }
        assertEquals(6, shown.size)
        // distinct().sorted() equals the list only when no day repeats and the days ascend.
        assertEquals(shown.distinct().sorted(), shown)

        val day = bookFirstFreeDay(page)
        val times = ShadowDialog.getLatestDialog()
        assertEquals(day, text(times.window!!.decorView, R.id.datesPopup_selectedDay))
        // Takes the popup's first time slot; tapping it opens the confirm dialog.
        val slot = times.findViewById<RecyclerView>(R.id.dates_popup_recycler).getChildAt(0).findViewById<TextView>(R.id.btn_date1)
        val time = slot.text.toString()
        slot.performClick()

        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(dr.name, text(confirm.window!!.decorView, R.id.dialogConfirm_txtDoctorName))
        assertEquals(time, text(confirm.window!!.decorView, R.id.dialogConfirm_txtHour))
        confirm.findViewById<View>(R.id.btn_confirm).performClick()
        // The done dialog replaces the confirm dialog only after the booking reply, so the wait
        // looks for one of its views.
        waitFor("done dialog") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogDone_txtDay) != null }
        val done = ShadowDialog.getLatestDialog()
        assertEquals(day, text(done.window!!.decorView, R.id.dialogDone_txtDay))
        assertEquals(time, text(done.window!!.decorView, R.id.dialogDone_txtHour))
        val made = store { reservations.single { it.userId == user } }
        // The stored reservation carries the doctor, day and time the user picked.
        assertEquals(listOf(15L, day, time), listOf(made.doctorId, made.reservationDate, made.examinationTime))

        // Moving the main looper four seconds ahead lets the delayed return home run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun booking_aReusedDayRowFollowsTheDayItShows() {
        val page = details(15)
        // Row 2 is bound before the list grows, so a view already showing one day exists to be
        // rebound to another.
        days(page).boundRow(2)
        // The doctor stops taking bookings: the days the arrow adds are closed.
        val doctor = store { doctor(15).also { it.allowReservation = false } }
        try {
            page.findViewById<View>(R.id.imgDown).performClick()
            page.settle()
        } finally {
            store { doctor.allowReservation = true }
        }
        val items = (days(page).adapter as BookDaysAdapter).items
        // Passes the first closed and first open positions, together with the loading panel, to
        // the shared row check.
        days(page).assertAReusedDayRowFollowsItsDay(items.indexOfFirst { !it.isAvailable }, items.indexOfFirst { it.isAvailable },
            page.findViewById(R.id.loadingPanel))
    }

    @Test
    fun booking_signedOutGoesToLoginThenBackToThisDoctor() {
        // Dr. Huda Nasser books first come, first served: "book" goes straight to confirm
        val page = detailsFrom("Dentistry", 1)
        // No user is signed in, so confirming this booking has to lead to login.
        val day = bookFirstFreeDay(page)
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(day, text(confirm.window!!.decorView, R.id.dialogConfirm_txtDay))
        assertEquals("10:00", text(confirm.window!!.decorView, R.id.dialogConfirm_txtHour))
        confirm.findViewById<View>(R.id.btn_confirm).performClick()
        waitFor("login") { shadowOf(page).peekNextStartedActivity() != null }
        val toLogin = shadowOf(page).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        // The "Name" extra "Reservation" tells LoginActivity where to return after signing in.
        assertEquals("Reservation", toLogin.getStringExtra("Name"))

        // newUser creates an account; its second value is the user name typed below.
        val name = newUser().second
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        login.findViewById<EditText>(R.id.login_edtUserName).setText(name)
        login.findViewById<EditText>(R.id.login_edtPassword).setText(PASSWORD)
        login.findViewById<View>(R.id.login_btnLogin).performClick()
        waitFor("back to details") { shadowOf(login).peekNextStartedActivity() != null }
        // The activity LoginActivity starts is built here to check that it reopens this same
        // doctor's details.
        val back = Robolectric.buildActivity(MainPagesActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        back.settle()
        assertEquals("Dr. Huda Nasser", text(back.window.decorView, R.id.doctorDetails_txtDoctorName))
    }

    @Test
    fun reviews_countAverageAndListWithoutTheFormWhenNotBooked() {
        val page = detailsFrom("Dentistry", 0)
        page.findViewById<View>(R.id.review).performClick()
        page.settle()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // Expected values come from the store: doctor 1's reviews, newest first, the order the
        // sheet should list.
        val seen = store { reviews.filter { it.doctorId == 1L }.sortedByDescending { it.time } }
        assertEquals(seen.size.toString(), text(sheet, R.id.dialog_rate_rateCount))
        // The average shows with two decimals in English digits, for example 4.00 for one rating
        // of 4.
        assertEquals(String.format(Locale.ENGLISH, "%.2f", seen.map { it.rate }.average()), text(sheet, R.id.dialog_rate_rateTotalValue))
        assertEquals(seen.map { it.comment }, sheet.findViewById<RecyclerView>(R.id.rateRecycler).texts(R.id.row_rate_comment))
        // With no reservation, the add-review form stays hidden.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.linear_rate).visibility)
    }

    @Test
    fun reviews_aBookedUserAddsOneAndAnEmptyCommentIsRefused() {
        val user = signIn()
        // A reservation dated today for doctor 13 unlocks the form; its id is taken from the top
        // of the Long range to keep it apart from ids built elsewhere.
        store { reservations.add(Store.Reservation().apply { id = Long.MAX_VALUE - user; userId = user; doctorId = 13; reservationDate = LocalDate.now().toString(); examinationTime = "09:00" }) }
        val page = details(13)
        page.findViewById<View>(R.id.review).performClick()
        page.settle()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.linear_rate).visibility)
        // txtNoRates shows while the doctor has no reviews.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.txtNoRates).visibility)

        sheet.findViewById<View>(R.id.btn_addReview).performClick()
        // idle() only runs posted work, so the toast shows that the empty comment is refused
        // without any reply.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(page.getString(R.string.Pages_doctorDetails_commentReduired), ShadowToast.getTextOfLatestToast())

        sheet.findViewById<SimpleRatingBar>(R.id.rate_new_review_bar).rating = 4f
        sheet.findViewById<EditText>(R.id.edt_comment).setText("Kind and careful.")
        sheet.findViewById<View>(R.id.btn_addReview).performClick()
        // The sheet shows its totals once the new review is saved and loaded back.
        waitFor("new review") { sheet.findViewById<View>(R.id.layout_totalRate).visibility == View.VISIBLE }
        page.settle()
        assertEquals("1", text(sheet, R.id.dialog_rate_rateCount))
        assertEquals("4.00", text(sheet, R.id.dialog_rate_rateTotalValue))
        assertEquals(listOf("Kind and careful."), sheet.findViewById<RecyclerView>(R.id.rateRecycler).texts(R.id.row_rate_comment))
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.txtNoRates).visibility)
        // After a successful add the comment field is emptied.
        assertEquals("", text(sheet, R.id.edt_comment))
        assertEquals(listOf(4f), store { reviews.filter { it.userId == user }.map { it.rate } })
    }

    @Test
    fun favourite_iconsFollowTheStoredFavourite() {
        val user = signIn()
        val page = details(11)
        val add = page.findViewById<View>(R.id.doctorDetails_imgAddToFav)
        val remove = page.findViewById<View>(R.id.doctorDetails_imgDeleteFromFav)
        // Doctor 11 starts outside the user's favourites, so only the add icon shows.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(add.visibility, remove.visibility))

        add.performClick()
        page.settle()
        assertTrue(store { favorites.any { it.userId == user && it.doctorId == 11L } })
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(add.visibility, remove.visibility))
        // Toggling the favourite leaves the day list at its three days.
        assertEquals(3, days(page).adapter!!.itemCount)

        remove.performClick()
        page.settle()
        assertTrue(store { favorites.none { it.userId == user } })
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(add.visibility, remove.visibility))
    }
}
