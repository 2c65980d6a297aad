package unnamed

/** Told about an in-app notice by its container (a swipe up starts it again, see DelegatingHandler). */
interface NotificationListener {
    fun onStart(notification: AppNotification)

    fun onUpdate(notification: AppNotification)

    fun onStop(notification: AppNotification)
}
