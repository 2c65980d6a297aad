/*
 * Posts chat push notifications on the CHAT channel, and removes the driver or support chat
 * notification when that chat opens. The init block starts two collectors on the inherited scope.
 * They send chat state changes to the two handlers, and each handler cancels its own channel's
 * notification. The showNotification override drops a message that has neither a title nor text.
 * It then fills in a blank title and a default launch intent, builds the notification through
 * NotificationHelper and posts it under the given id.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.StartActivity

class ChatNotifier(
    context: Context,
    appPrefs: AppSettings,
    authInteractor: AuthInteractor,
    messagingInteractor: CoroutineScopeHolder,
    chatStateController: ChatStateController,
    chatMessagesController: NewDriverMessageStore,
    notificationManager: DriverNotificationHelper,
    orderInteractor: OrderInteractor,
    personalAccountInteractor: PaymentCacheManager,
    familyScoreInteractor: RatingsRepository,
    duplicateOrderUtils: OrdersCoordinator,
    appLifecycleObservable: ForegroundTracker,
    orderAccelerationInteractor: OrderAccelerationInteractor,
    uuidProvider: UuidProvider,
    repositoryConfigWatcher: AddedAddressesManager,
) : PushNotificationHandler(
    context,
    appPrefs,
    authInteractor,
    messagingInteractor,
    chatStateController,
    chatMessagesController,
    orderInteractor,
    personalAccountInteractor,
    familyScoreInteractor,
    duplicateOrderUtils,
    appLifecycleObservable,
    orderAccelerationInteractor,
    uuidProvider,
    repositoryConfigWatcher,
) {
    @JvmField
    val context2: Context = context

    /**
     * This helper both cancels and posts the notifications, and it is kept here because it is not
     * passed to the superclass.
     */
    @JvmField
    val notificationManager: DriverNotificationHelper = notificationManager

    init {
        // Both collectors run as long as the inherited scope lives, and each emitted state calls
        // the matching handler.
        FlowUtils.launchIn(CollectingFlow(chatStateController.driverChatState, ::onDriverChatStateChanged, 4), scope)
        FlowUtils.launchIn(CollectingFlow(chatStateController.okkChatState, ::onOkkChatStateChanged, 4), scope)
    }

    /** A driver chat that opens takes its notification down, since the screen now shows the messages. */
    suspend fun onDriverChatStateChanged(state: ChatStateController.DriverChatState) {
        if (state.isOpen) notificationManager.cancelNotification(NotificationChannelType.DRIVER_CHAT)
    }

    /** The same for the support (OKK) chat. */
    suspend fun onOkkChatStateChanged(isOpen: Boolean) {
        if (isOpen) notificationManager.cancelNotification(NotificationChannelType.CHAT)
    }

    override fun showNotification(title: String?, text: String?, id: Int, pendingIntent: PendingIntent?, list: List<*>?) {
        val context = notificationManager.context
        // The method returns only when both the title and the text are null or empty, so a message
        // with text alone is still shown.
        if ((title == null || title.length <= 0) && (text == null || text.length <= 0)) {
            return
        }
        val channel = NotificationChannelType.CHAT
        val currentTimeMillis = System.currentTimeMillis()
        var notificationTitle = title
        // Only an empty title is replaced by the app title; a null title is passed on as null.
        if (notificationTitle != null && notificationTitle.length == 0) {
            notificationTitle = ResourceHelper.getAppTitle(context)
        }
        var intent = pendingIntent
        // When the caller gives no intent, non-debug builds open StartActivity, while debug builds
        // pass null on. The id is used as the request code, which keeps the intents of different
        // notifications apart. API 31 and later require a mutability flag, so FLAG_IMMUTABLE is
        // added there.
        if (intent == null && !GfApplication.isDebug) {
            intent = PendingIntent.getActivity(
                context,
                id,
                Intent(context, StartActivity::class.java),
                if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT,
            )
        }
        // The action list is cast without a check, so it must hold only NotificationCompat.Action
        // items.
        val notification: Notification = NotificationHelper.buildNotification(
            notificationManager,
            channel,
            id,
            notificationTitle,
            text,
            intent,
            null,
            R.drawable.notification_edi,
            currentTimeMillis,
            @Suppress("UNCHECKED_CAST") (list as List<NotificationCompat.Action?>?),
        ).build()
        // Posting again with the same id replaces the notification already shown under that id.
        notificationManager.notify(id, notification)
    }
}
