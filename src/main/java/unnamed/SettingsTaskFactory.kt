package unnamed

import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity

/**
 * The in-app notification listener of two screens: a started notification is shown in the
 * screen's own notification view (kind 1 MainActivity, kind 4 NotificationOrderHasCompletedActivity),
 * as RadarNotificationSink does for the radar. Updates and stops leave the view as it is.
 */
class SettingsTaskFactory(private val target: Any, private val kind: Int) : NotificationListener {

    override fun onStart(notification: AppNotification) {
        when (kind) {
            4 -> (target as NotificationOrderHasCompletedActivity).appNotificationView?.show(notification)
            else -> (target as MainActivity).appNotificationView?.show(notification)
        }
    }

    override fun onUpdate(notification: AppNotification) {}

    override fun onStop(notification: AppNotification) {}
}
