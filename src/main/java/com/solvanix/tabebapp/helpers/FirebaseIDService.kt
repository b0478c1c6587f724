/*
 * Receives push messages and token updates from Firebase Cloud Messaging. Each incoming message
 * becomes an Intent that opens NotificationActivity right away with title, body and type extras,
 * using the data payload when it is present and the notification payload otherwise. A new
 * registration token subscribes the device to the alldevices topic and is saved under
 * Constants.registration_Device through Global.setDefaults.
 */
package com.solvanix.tabebapp.helpers

import android.content.Intent

import com.solvanix.tabebapp.activities.NotificationActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseIDService : FirebaseMessagingService() {


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Data messages are read by the keys body, type and title; a missing key puts null into
        // the matching extra.
        if (remoteMessage.data != null && remoteMessage.data.size > 0) {

            val data = remoteMessage.data
            val messageBody = data["body"]
            val redirectEntityType = data["type"]
            val title = data["title"]

            sendNotification(title, messageBody, redirectEntityType)

        } else {
            // Notification-only messages carry no type, so type is passed as an empty string.
            sendNotification(

                remoteMessage.getNotification()!!.title,
                remoteMessage.getNotification()!!.body, ""
            )
        }
    }


    private fun sendNotification(title: String?, messageBody: String?, type: String?) {


        val intent = Intent(this, NotificationActivity::class.java)
        intent.putExtra("Notifi", 1)
        intent.putExtra("body", messageBody)
        intent.putExtra("type", type)
        intent.putExtra("title", title)
        // NEW_TASK is required to start an activity from a service context. CLEAR_TOP finishes the
        // activities above an existing NotificationActivity in its task, so that instance receives
        // the new intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(intent)


    }


    /**
     * The topic subscription is requested again each time the token changes, and the stored token
     * replaces any earlier one under the same key.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        FirebaseMessaging.getInstance().subscribeToTopic("alldevices")

        Global.setDefaults(Constants.registration_Device, token, baseContext)
    }


}
