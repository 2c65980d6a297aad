package unnamed

import ru.seltetia.cydera.R

/**
 * The app's notification channels: the channel id, its name, importance, vibration and sound
 * (NotificationHelper.buildNotification creates the channel from these), and the id the
 * channel's notification is posted under.
 */
enum class NotificationChannelType(
    val id: String,
    val nameRes: Int,
    val importance: Importance,
    val vibrate: Boolean,
    val soundResId: Int?,
    val notificationId: Int
) {
    /** Notices and plain texts from the server. */
    CHAT("chat", R.string.notification_channel_chat, Importance.HIGH, true, null, 0),
    /** Driver assigned, arrived, order cancelled and completed. */
    ORDERS("orders", R.string.notification_channel_orders, Importance.HIGH, true, null, 1000),
    /** Order info, acceleration offers and payment offers. */
    INFO("info", R.string.notification_channel_info, Importance.DEFAULT, true, null, 1002),
    DRIVER_CHAT("driver_chat", R.string.notification_channel_driver_chat, Importance.HIGH, false, null, 2000),
    /** The ongoing notification while an order runs. */
    ACTIVE_ORDER("active_order", R.string.active_order_notification_channel_name, Importance.LOW, false, null, 2000);

    /** In the order of the platform's IMPORTANCE_MIN to IMPORTANCE_MAX. */
    enum class Importance { MIN, LOW, DEFAULT, HIGH, MAX }
}
