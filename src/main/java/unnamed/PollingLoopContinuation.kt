package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Shows the last notification again every 10 seconds while the scope is active.
suspend fun CoroutineScope.pollLastNotification(notificationShower: ForegroundNotificationWatcher) {
            // The loop stops once the scope is cancelled; delay also ends early on cancellation.
            while (isActive) {
                delay(10_000)
                // Nothing is shown while no notification has been recorded.
                notificationShower.lastNotification?.let { notificationShower.showNotification(it) }
            }
        }
