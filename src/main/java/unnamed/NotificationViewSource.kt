package unnamed

/** The provider the state screens hand their in-app notice view; one thing under the two names. */
typealias NotificationViewSource = AppNotificationViewProvider
