/*
 * Robolectric tests of the contact page. Each test opens MainPagesActivity on "Contact", fills the
 * email, subject and message fields through send, and taps the send button. A valid message should
 * reach the store's messages and clear the form with a success toast. Each invalid field should
 * get its own error text, and no request should start. sent looks under the store's lock for a
 * message with the given subject.
 */
package com.solvanix.tabebapp

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.solvanix.tabebapp.activities.MainPagesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Job 20: contact us, its checks and SendContactMessage. */
@RunWith(RobolectricTestRunner::class)
class ContactTest {
    /**
     * A getter, so every read goes through Api.server at call time.
     */
    private val store get() = Api.server.store()
    private lateinit var a: MainPagesActivity
    /**
     * The field getters look the views up on every use, so they always reach the current activity
     * a.
     */
    private val email get() = a.findViewById<EditText>(R.id.edt_contactUs_email)
    private val subject get() = a.findViewById<EditText>(R.id.edt_addressMessage)
    private val message get() = a.findViewById<EditText>(R.id.edt_writequary)

    @Before
    fun setUp() {
        Api.server
        val intent = Intent(RuntimeEnvironment.getApplication(), MainPagesActivity::class.java)
        a = Robolectric.buildActivity(MainPagesActivity::class.java, intent.putExtra("NameFragment", "Contact")).setup().get()
    }

    private fun send(e: String, s: String, m: String) {
        email.setText(e); subject.setText(s); message.setText(m)
        a.findViewById<Button>(R.id.btn_send).performClick()
    }

    private fun sent(s: String) = synchronized(store) { store.messages.any { it.subject == s } }

    @Test
    fun validMessageReachesTheClinicAndClearsTheForm() {
        send("hind@example.com", "Opening hours", "Are you open on Fridays?")
        // Sending is asynchronous, so the test waits until the store holds the subject before
        // checking its fields.
        waitFor("sent") { sent("Opening hours") }
        synchronized(store) {
            val m = store.messages.first { it.subject == "Opening hours" }
            assertEquals("hind@example.com", m.email)
            assertEquals("Are you open on Fridays?", m.message)
        }
        // The form is cleared only after the reply arrives, so this waits again.
        waitFor("cleared") { email.text.isEmpty() }
        assertEquals("", subject.text.toString())
        assertEquals("", message.text.toString())
        assertEquals(a.getString(R.string.Pages_ContactUs_sendYourMessageSuccessfully), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachMissingOrBadFieldIsRefusedWithItsMessage() {
        // Each call fixes the field refused before it; the errors show the checks run email, then
        // subject, then message, and a fixed field's error is cleared.
        send("", "Refused", "text")
        assertEquals(a.getString(R.string.Pages_Signup_RequiredEmail), email.error)
        send("hind@", "Refused", "text")
        assertEquals(a.getString(R.string.Pages_Signup_EmailNotCorrect), email.error)
        send("hind@example.com", "", "text")
        assertNull(email.error)
        assertEquals(a.getString(R.string.Pages_ContactUs_RequiredSubject), subject.error)
        send("hind@example.com", "Refused", "")
        assertNull(subject.error)
        assertEquals(a.getString(R.string.Pages_ContactUs_RequiredMessage), message.error)
        // No request was started.
        assertEquals(View.GONE, a.findViewById<View>(R.id.loadingPanel).visibility)
        // None of the refused attempts reached the store.
        assertFalse(sent("Refused"))
    }
}
