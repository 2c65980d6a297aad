/*
 * Handles the action broadcasts sent from the app's notifications. Each broadcast that has an
 * action first cancels the notification named in its extras, then branches on the action string.
 * Depending on the action, it sends an inline-reply chat message, opens the message dialog, stops
 * foreground order tracking while the app is backgrounded, routes a console notification to a deep
 * link or the start screen, or marks the client as notified. Network work runs on the receiver's
 * own IO scope after goAsync, and the pending result is finished in invokeOnCompletion. The
 * interactors it uses come from the app component when the receiver is created.
 */
package ru.seltetia.cydera.receivers

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.service.activeorder.ActiveOrderNotificationService
import ru.seltetia.cydera.ui.activities.DialogWrapperActivity
import ru.seltetia.cydera.ui.activities.StartActivity

import unnamed.AppComponent
import unnamed.AppLifecycleState
import unnamed.ChatDataSources
import unnamed.ComponentHolder
import unnamed.DeepLinkUtils
import unnamed.ForegroundTracker
import unnamed.OrderCodeCache
import unnamed.OrderInteractor
import unnamed.OrderManager

class NotificationMessagingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing context or intent ends handling at once; an intent without an action also does
        // nothing, not even cancel its notification.
        if (intent == null || context == null) return
        val action: String? = intent.action

        action?.let {
            // отмена уведомления
            val notificationId = intent.getIntExtra("EXTRA_NOTIFICATION_ID_INT", -1)
            // The default of -1 marks a missing id. When an id is present, the cancel happens for
            // every action, including one that matches no branch below.
            if (notificationId != -1)
                context.getSystemService(Context.NOTIFICATION_SERVICE).let {
                    val notificationManager = it as NotificationManager?
                    notificationManager?.cancel(notificationId)
                }

            // обработка экшена
            when (action) {
                "ru.cydera.android.ACTION_SEND_MESSAGE_TO_DRIVER_THROUGH_REMOTE_INPUT" -> {
                    val orderId = intent.getLongExtra("EXTRA_ORDER_ID_LONG", -1)
                    if (orderId != -1L) {
                        // This returns null when the intent carries no remote-input results, and
                        // then nothing is sent.
                        val remoteInput = RemoteInput.getResultsFromIntent(intent)
                        remoteInput?.let {
                            val messageText = it.getCharSequence("KEY_REMOTE_INPUT")?.toString()

                            // For null or empty text, goAsync is never called, so the broadcast
                            // finishes normally when onReceive returns.
                            if (messageText?.isNotEmpty() == true) {

                                // отправить сообщение
                                // The broadcast stays open, and the process with it, until the send ends.
                                val pendingResult = goAsync()
                                // invokeOnCompletion fires on success, failure or cancellation
                                // alike, so finish() is reached in every case.
                                scope.launch {
                                    chatInteractor.sendMessage(orderId, messageText)
                                }.invokeOnCompletion { pendingResult.finish() }
                            }
                        }
                    }
                }
                "ru.cydera.android.ACTION_SEND_MESSAGE_TO_DRIVER_THROUGH_DIALOG" -> {
                    val orderId = intent.getLongExtra("EXTRA_ORDER_ID_LONG", -1)
                    val driverId = intent.getIntExtra("EXTRA_DRIVER_ID_INT", -1)
                    // Both the order id and the driver id must be present before the dialog screen
                    // opens.
                    if (orderId != -1L && driverId != -1) {
                        // открыть экран
                        val newIntent = Intent(context, DialogWrapperActivity::class.java)
                                .putExtra("extra_type", "type_message_to_the_driver")
                                .putExtra("extra_order_id_long", orderId)
                                .putExtra("extra_driver_id_int", driverId)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not
                        // an Activity.
                        context.startActivity(newIntent)
                    }
                }
                "ru.cydera.android.ACTION_STOP_ORDER_FOREGROUND_TRACKING" -> {
                    // While the app is in the foreground this action does nothing beyond
                    // cancelling the notification.
                    if (appLifecycleObservable.stateFlow.value == AppLifecycleState.BACKGROUND) {
                        val orderInteractorImpl = orderInteractor as OrderManager
                        // This runs on the order manager's own scope without goAsync, so onReceive
                        // returns without waiting for tracking to stop.
                        orderInteractorImpl.scope.launch {
                            orderInteractorImpl.stopForegroundTracking()
                        }
                        // Cancelling by tag removes every worker carrying that tag, not just one
                        // request.
                        WorkManager.getInstance(context).cancelAllWorkByTag("ActiveOrderNotification")
                                .apply {
                                    val obs = Intent(context, ActiveOrderNotificationService::class.java)
                                    // The service is stopped right after the worker is cancelled,
                                    // inside the same block.
                                    context.stopService(obs)
                                }
                    }
                }
                "ru.cydera.android.ACTION_PROCESSING_CONSOLE_NOTIF" -> {
                    val msgType = intent.getStringExtra("datatype")
                    val msgValue = intent.getStringExtra("data")

                    msgType?.takeIf { it.isNotEmpty() }?.let {

                        // The start screen is opened only when the deep link is not handled and
                        // the build is not a debug one.
                        if (!DeepLinkUtils.handleDeepLink(context, msgType, msgValue)) {
                            // ничего не произошло
                            if (!GfApplication.isDebug)
                                context.startActivity(Intent(context, StartActivity::class.java)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    }
                }
                "ru.cydera.android.ACTION_SET_CLIENT_NOTIFIED" -> {
                    val orderId = intent.getLongExtra("EXTRA_ORDER_ID_LONG", -1)
                    if (orderId != -1L) {
                        // This follows the same goAsync pattern as the inline reply, keeping the
                        // broadcast pending until setClientNotified completes.
                        val pendingResult = goAsync()
                        scope.launch {
                            messagingInteractor.setClientNotified(orderId)
                        }.invokeOnCompletion { pendingResult.finish() }
                    }
                }
            }
        }
    }

    private val appLifecycleObservable: ForegroundTracker
    internal val chatInteractor: ChatDataSources
    private val scope: CoroutineScope
    private val messagingInteractor: OrderCodeCache
    private val orderInteractor: OrderInteractor

    // region init

    init {
        // With SupervisorJob, a failed launch does not cancel the scope, so later launches on it
        // still run; all of them use the IO dispatcher.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        val component = ComponentHolder.getAppComponent() as AppComponent
        chatInteractor = component.chatInteractorProvider.get() as ChatDataSources
        messagingInteractor = component.messagingInteractorProvider.get() as OrderCodeCache
        orderInteractor = component.orderInteractorProvider.get() as OrderInteractor
        appLifecycleObservable = component.appLifecycleObservableProvider.get() as ForegroundTracker
    }

    // endregion
}
