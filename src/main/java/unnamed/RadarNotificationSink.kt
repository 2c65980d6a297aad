/*
 * Shows each app notification in the radar activity's notification container as it starts; updates
 * and stops are ignored.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.radar.RadarActivity

class RadarNotificationSink(
    val activity: RadarActivity
) : NotificationListener {

    override fun onStart(notification: AppNotification) {
        activity.appNotificationContainer.show(notification)
    }

    override fun onUpdate(notification: AppNotification) {
        // no-op
    }

    override fun onStop(notification: AppNotification) {
        // no-op
    }
}
