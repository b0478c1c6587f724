/*
 * Robolectric tests of the Appointment page. Reservations are written straight into the store
 * behind Api.server, then the page is opened through MainPagesActivity and awaited until its
 * loading flag clears. The first test checks paging by ten, row contents, the map intent,
 * cancelling and the offer tab. The second checks the empty text and the redirect to login without
 * a token. Every store access is inside synchronized(store), so the lists are not changed while
 * the page's requests read them.
 */
package com.solvanix.tabebapp

import android.view.View
import com.solvanix.tabebapp.activities.LoginActivity
import com.solvanix.tabebapp.fragments.AppointmentFragment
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
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class AppointmentsTest {
    private val app by lazy { RuntimeEnvironment.getApplication() }

    @Before
    fun server() {
        // Api.server is read only so that it exists before any page sends a request.
        Api.server
        setUpPicassoProvider()
    }

    /** Books [n] visits of [doctor] (or of [offer]) for [user] on the coming days, in the stand-in. */
    private fun reservations(user: Long, n: Int, doctor: Long, offer: Int? = null) {
        val store = Api.server.store()
        synchronized(store) {
            repeat(n) { i ->
                store.reservations.add(Store.Reservation().apply {
                    // Ids are user*100 plus the count the user already has, so user 7 gets 700,
                    // 701, and so on; they stay distinct only while one user has fewer than 100
                    // reservations.
                    id = user * 100 + store.reservations.count { it.userId == user }; userId = user
                    doctorId = doctor; offerId = offer; examinationPrice = 150.0
                    // Visit i falls i+1 days ahead, so n=12 gives tomorrow through 12 days out,
                    // all in the future.
                    reservationDate = LocalDate.now().plusDays(i + 1L).toString(); examinationTime = "10:00 AM"
                })
            }
        }
    }

    private fun appointments(): AppointmentFragment {
        val page = openMainPages("Appointment").supportFragmentManager.findFragmentByTag("Appointment") as AppointmentFragment
        // loading_data is the fragment's in-flight flag; waiting on it keeps the asserts from
        // reading an empty list.
        waitFor("reservations") { !page.loading_data }
        return page
    }

    @Test
    fun tabsListTheUsersReservationsTenAtATimeAndCancelOne() {
        val user = signedInOfferUser(app)
        // Twelve doctor visits plus one offer visit, for offer 13 with doctor 20; only the twelve
        // belong to the default tab.
        reservations(user, 12, 1)
        reservations(user, 1, 20, 13)
        val page = appointments()
        // The first page holds ten of the twelve, while count is the total the server reports.
        assertEquals(10, page.list.size)
        assertEquals(12, page.count)
        // Binding the tenth row, the last one loaded, should make the page fetch the remaining
        // two.
        page.appointmentFrag_recycler.boundRow(9)
        waitFor("next page") { page.list.size == 12 }
        // The last item is tomorrow's visit and row 0 shows the visit 12 days out, so the list
        // runs latest first.
        assertEquals(LocalDate.now().plusDays(1).toString(), page.list.last().reservationDate)

        var row = page.appointmentFrag_recycler.boundRow(0)
        assertEquals("Dr. Ahmad Saleh", row.shownText(R.id.rowAppointment_txtDoctorName))
        assertEquals("Dentistry", row.shownText(R.id.rowAppointment_txtSpecialtyType))
        assertEquals(LocalDate.now().plusDays(12).toString(), row.shownText(R.id.rowAppointment_txtDay))
        row.findViewById<View>(R.id.rowAppointment_btnOpenMap).performClick()
        val d = Api.server.store().doctor(1)
        // The map button starts a geo: intent built from the doctor's stored coordinates.
        assertEquals("geo:0,0?q=${d.latitude},${d.longitude}", shadowOf(page.activity).nextStartedActivity.data.toString())
        val id = page.list[0].id
        row.findViewById<View>(R.id.rowAppointment_btnCancelReserve).performClick()
        // Cancelling drops the row from the list, while the store keeps the reservation and marks
        // it cancelled.
        waitFor("cancelled") { page.list.size == 11 }
        assertTrue(page.list.none { it.id == id })
        val store = Api.server.store()
        synchronized(store) { assertTrue(store.reservations.single { it.id == id }.cancelled) }

        page.txtOfferAppoinment.performClick()
        waitFor("offer tab") { !page.loading_data }
        // The offer tab lists only the single offer reservation.
        assertEquals(1, page.appointmentFrag_recycler.adapter!!.itemCount)
        row = page.appointmentFrag_recycler.boundRow(0)
        assertEquals(app.getString(R.string.offer), row.shownText(R.id.txtOffer))
        assertEquals("Heart check-up with ECG", row.shownText(R.id.rowAppointment_txtDoctorName))
        assertEquals("Check-ups - Heart Check-up", row.shownText(R.id.rowAppointment_txtSpecialtyType))
    }

    @Test
    fun noReservationsShowTheEmptyTextAndNotSignedInGoesToLogin() {
        signedInOfferUser(app)
        // The user has no reservations, so the empty text shows.
        assertEquals(View.VISIBLE, appointments().appointmentFrag_txtNoAppoinment.visibility)
        // Clearing the token signs the user out, so a freshly opened page should redirect to
        // LoginActivity.
        Global.setDefaults(Constants.user_AccessToken, "", app)
        val stranger = openMainPages("Appointment")
        waitFor("login") { shadowOf(stranger).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(stranger).nextStartedActivity.component!!.className)
    }
}
