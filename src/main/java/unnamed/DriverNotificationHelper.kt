/*
 * Builds and posts notifications about drivers, orders and chat. showOrderNotification posts an
 * orders-channel notification under id 1000, with a reply action when the push allows one. Tapping
 * an order or chat notification opens the radar screen through createRadarPendingIntent, which in
 * non-debug builds puts the main screen beneath it. All instances share the companion counter,
 * which supplies fresh request codes for these stacked intents.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R
import ru.seltetia.cydera.receivers.NotificationMessagingReceiver
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

class DriverNotificationHelper(
    context: Context,
    val driversInteractor: DriversInteractor,
    val regionsInteractor: ActiveServiceTracker
) : NotificationHelper(context) {

    val accentColor = context.getColor(R.color.primary)
    val smallIconRes = R.drawable.ic_ic_logo

    fun showOrderNotification(request: DriverAssignedPush, bitmap: Bitmap?) {
        val actions = mutableListOf<NotificationCompat.Action>()
        // The reply intent carries the driver id as an Int extra, so an id that does not parse as
        // Int gives a notification with no actions.
        if (request.driverType == 0 && request.driverId.toIntOrNull() != null) {
            actions.add(createReplyAction(request.driverId.toInt(), request.orderId))
        }
        // The request code 1000 is the same value as the notification id passed to notify and put
        // into the reply intent; when the push has no dateTime, the current time is used.
        val notification = buildNotification(
            helper = this, spec = NotificationChannelType.ORDERS, requestCode = 1000,
            title = context.getString(R.string.app_name), text = request.text,
            contentIntent = createRadarPendingIntent(request.orderId),
            largeIcon = bitmap, customSoundRes = 2131820553,
            timestamp = request.dateTime?.timeInMillis ?: System.currentTimeMillis(),
            actions = actions
        ).build()
        notify(1000, notification)
    }

    /**
     * The parameter timeMillis is the order id. It is sent as the order id extra and, cut to Int,
     * becomes the PendingIntent request code; an intent with the same code has its extras replaced
     * under FLAG_UPDATE_CURRENT.
     */
    fun createReplyAction(driverId: Int, timeMillis: Long): NotificationCompat.Action {
        val intent = Intent(context, NotificationMessagingReceiver::class.java)
            .putExtra("EXTRA_ORDER_ID_LONG", timeMillis)
            .putExtra("EXTRA_DRIVER_ID_INT", driverId)
            .putExtra("EXTRA_NOTIFICATION_ID_INT", 1000)
        val pendingIntent: PendingIntent
        // API 24 and newer get an inline reply action. Older versions get a plain action whose
        // broadcast action string asks the receiver to use a dialog.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.action = "ru.cydera.android.ACTION_SEND_MESSAGE_TO_DRIVER_THROUGH_REMOTE_INPUT"
            // On API 31 and newer the intent must be mutable because the system writes the remote
            // input text into it.
            val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            pendingIntent = PendingIntent.getBroadcast(context, timeMillis.toInt(), intent, flags)
            return NotificationHelper.createReplyAction(
                context.getString(R.string.driver_message_to_chat),
                context.getString(R.string.driver_message_to_chat).uppercase(Locale.getDefault()),
                pendingIntent
            )
        } else {
            intent.action = "ru.cydera.android.ACTION_SEND_MESSAGE_TO_DRIVER_THROUGH_DIALOG"
            // No remote input is written into this intent, so it can be immutable.
            val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            pendingIntent = PendingIntent.getBroadcast(context, timeMillis.toInt(), intent, flags)
            return NotificationHelper.createAction(R.drawable.ic_message, context.getString(R.string.driver_message_to_chat), pendingIntent)
        }
    }

    fun createChatNotification(
        title: String?,
        text: String?,
        orderId: Long?
    ): NotificationCompat.Builder {
        // Chat notifications use the active order channel and open the radar only when an order id
        // is given; with a null id there is no content intent.
        val builder = buildNotification(
            helper = this, spec = NotificationChannelType.ACTIVE_ORDER, requestCode = 2000,
            title = title, text = text,
            contentIntent = orderId?.let { createRadarPendingIntent(it) },
            customSoundRes = null,
            timestamp = System.currentTimeMillis()
        )
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        // No sound: stream STREAM_DEFAULT, attributes CONTENT_TYPE_SONIFICATION / USAGE_NOTIFICATION.
        builder.setSound(null)
        // When the same notification is updated with new chat text, it does not alert again. The
        // caller posts the returned builder.
        builder.setOnlyAlertOnce(true)
        return builder
    }

    fun createRadarPendingIntent(orderId: Long): PendingIntent {
        val intent = Intent(context, RadarActivity::class.java)
            .putExtra("extra_order_id", orderId)
            .putExtra("extra_open_from_push", true)
        // Debug builds skip the task stack and go straight to a single activity intent.
        if (!GfApplication.isDebug) {
            val builder = TaskStackBuilder.create(context)
            builder.addParentStack(ComponentName(context, MainActivity::class.java))
            val main = Intent(context, MainActivity::class.java)
                .putExtra("EXTRA_DONT_SHOW_ACTIVE_ORDERS_BOOL", true)
            builder.addNextIntent(main)
            builder.addNextIntent(intent)
            // Each stacked intent gets a new counter value, so earlier notifications keep their
            // own PendingIntent instead of having it updated.
            val requestCode = requestCodeCounter.incrementAndGet()
            val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            val pending = builder.getPendingIntent(requestCode, flags)
            // When the stack builder returns null, the code falls through to the single activity
            // intent below.
            if (pending != null) return pending
        }
        val flags = if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        // This fallback request code is the order id cut to Int; for example, 4294967297 becomes
        // 1.
        return PendingIntent.getActivity(
            context,
            (orderId.toInt()),
            intent,
            flags
        )
    }

    fun cancelNotification(notificationId: NotificationChannelType) {
        // The enum's notificationId picks which posted notification to remove.
        notificationManager.cancel(notificationId.notificationId)
    }

    companion object {
        /**
         * The counter starts at a random value from 0 to 499, so the first incrementAndGet returns
         * that value plus one.
         */
        val requestCodeCounter = AtomicInteger(Random.nextInt(500))
    }
}
