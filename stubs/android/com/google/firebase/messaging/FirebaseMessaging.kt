// Stand-in for Firebase Cloud Messaging's topic subscriptions, kept in memory.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    val subscribedTopics: MutableSet<String> = LinkedHashSet()

    fun subscribeToTopic(topic: String): Task<Void> {
        subscribedTopics.add(topic)
        // Completes at once here; Firebase's task awaits the server.
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
