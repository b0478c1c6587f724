/*
 * Drives FirebaseIDService's message and token callbacks under Robolectric and checks what the
 * user ends up seeing. The receive helper hands a RemoteMessage to the service and takes the
 * Intent the service started. It asserts that the Intent targets NotificationActivity, builds that
 * activity from it, and returns the image and text of the dialog the activity shows. Each message
 * test then compares the text with the message body and the image's drawable resource with
 * reminder or logo. The token test reads the stored value back through Global and checks the topic
 * set of FirebaseMessaging.
 */
package com.solvanix.tabebapp

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.solvanix.tabebapp.activities.NotificationActivity
import com.solvanix.tabebapp.helpers.Constants
import com.solvanix.tabebapp.helpers.FirebaseIDService
import com.solvanix.tabebapp.helpers.Global
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 21: FirebaseIDService's messages open NotificationActivity's dialog; a new token is stored for login. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    /**
     * A getter, so each use reads the application Robolectric currently runs rather than one
     * captured when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var service: FirebaseIDService

    @Before
    fun setUp() {
        // Read first so that the lazy server has started, and the domain property is set, before
        // any app code runs.
        Api.server
        service = Robolectric.buildService(FirebaseIDService::class.java).create().get()
    }

    /** Hands the message to the service and opens the activity it starts; returns the dialog's image and text. */
    private fun receive(message: RemoteMessage): Pair<ImageView, TextView> {
        service.onMessageReceived(message)
        // nextStartedActivity takes the Intent off the shadow's queue, so each call sees what came
        // after the previous read.
        val started: Intent = shadowOf(app).nextStartedActivity
        assertEquals(NotificationActivity::class.java.name, started.component!!.className)
        // setup() runs create, start, resume and visible, so any dialog the activity opens is
        // already showing when getLatestDialog is read.
        Robolectric.buildActivity(NotificationActivity::class.java, started).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return dialog.findViewById<ImageView>(R.id.imgDialog) to dialog.findViewById<TextView>(R.id.txt_dialog)
    }

    @Test
    fun reservationReminderShowsItsBodyAndTheReminderImage() {
        // The data payload holds only strings, so the type is sent as the enum ordinal written as
        // text.
        val type = FcmNotificationType.Reservation.ordinal.toString()
        val (image, text) = receive(RemoteMessage(mapOf("title" to "Reminder", "body" to "Your visit is at 10:00", "type" to type)))
        assertEquals("Your visit is at 10:00", text.text.toString())
        // createdFromResId tells which drawable resource the ImageView was given.
        assertEquals(R.drawable.reminder, shadowOf(image.drawable).createdFromResId)
    }

    @Test
    fun notificationOnlyMessageShowsItsBodyWithTheDefaultImage() {
        // The data map is empty here, so the body can only come from the notification part.
        val (image, text) = receive(RemoteMessage(emptyMap(), RemoteMessage.Notification("News", "New offers this week")))
        assertEquals("New offers this week", text.text.toString())
        assertEquals(R.drawable.logo, shadowOf(image.drawable).createdFromResId)
    }

    @Test
    fun aDataMessageWithOnlyABodyShowsItAndNoExtrasShowNoDialog() {
        val (image, text) = receive(RemoteMessage(mapOf("body" to "Your results are ready")))
        assertEquals("Your results are ready", text.text.toString())
        assertEquals(R.drawable.logo, shadowOf(image.drawable).createdFromResId)

        // Clearing the latest dialog means the null check below sees only what the next activity
        // opens.
        ShadowDialog.reset()
        // Built with no Intent at all, and so with no extras, the activity is expected to show no
        // dialog.
        Robolectric.buildActivity(NotificationActivity::class.java).setup()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun newTokenIsStoredAndSubscribedToAllDevices() {
        service.onNewToken("device-token-9201")
        assertEquals("device-token-9201", Global.getDefaults(Constants.registration_Device, app))
        // subscribedTopics is the in-memory set that subscribeToTopic fills.
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics.contains("alldevices"))
    }
}
