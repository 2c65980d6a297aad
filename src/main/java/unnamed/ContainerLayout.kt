package unnamed

/** DispatchRunnable5 names the in-app notice container so when it removes a hidden notice. */
typealias ContainerLayout = AppNotificationView
