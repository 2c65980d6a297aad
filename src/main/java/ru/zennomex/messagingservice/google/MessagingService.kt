/*
 * Receives push messages and new registration tokens from Firebase Cloud Messaging and hands each
 * to a task launched on a shared background scope. If a message has no notification part, one is
 * built from its raw bundle when that bundle is recognized as a notification. Notification
 * messages go to one task and data-only messages to another. A message with neither starts
 * nothing.
 */
package ru.zennomex.messagingservice.google

import android.os.Bundle

import com.google.firebase.messaging.FirebaseMessagingService

import unnamed.BackgroundScope
import unnamed.CoroutineLauncher
import unnamed.DataMessageTask
import unnamed.EventFlow
import unnamed.EventFlows
import unnamed.InboundMessage
import unnamed.NewTokenTask
import unnamed.NotificationBundle
import unnamed.NotificationMessageTask
import unnamed.PushNotification

class MessagingService : FirebaseMessagingService() {
    companion object {
        /**
         * JvmField exposes each flow to Java callers as a plain static field, with no companion
         * getter.
         */
        @JvmField
        val messageFlow: EventFlow = EventFlows.create(0, 0, 7)

        @JvmField
        val tokenFlow: EventFlow = EventFlows.create(0, 0, 7)
    }

    override fun onMessageReceived(originalMessage: InboundMessage) {
        // Build the notification part lazily from the raw bundle
        if (originalMessage.notification == null) {
            val bundle: Bundle = originalMessage.bundle
            if (NotificationBundle.isNotification(bundle)) {
                originalMessage.notification = PushNotification(NotificationBundle(bundle))
            }
        }
        val message = originalMessage.notification
        val scope = BackgroundScope.INSTANCE
        // The notification branch wins, so a message with both parts goes only to the notification
        // task, which still gets the original message.
        if (message != null) CoroutineLauncher.launch(scope, null, NotificationMessageTask(message, originalMessage, null), 3)
        else if (originalMessage.data.isNotEmpty()) CoroutineLauncher.launch(scope, null, DataMessageTask(originalMessage, null), 3)
    }

    override fun onNewToken(token: String) {
        // Each new token starts its own task on the same scope that handles messages.
        CoroutineLauncher.launch(BackgroundScope.INSTANCE, null, NewTokenTask(token, null), 3)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
