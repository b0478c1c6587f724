// Stand-in for Firebase Cloud Messaging's message: its data payload and its notification part.
package com.google.firebase.messaging

class RemoteMessage(data: Map<String, String>, private val notification: Notification? = null) {
    val data: Map<String, String> = HashMap(data)

    fun getNotification(): Notification? = notification

    class Notification(val title: String?, val body: String?)
}
