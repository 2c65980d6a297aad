package unnamed

/** The in-app notice that NotificationController queues and its containers show. */
typealias AppNotification = TaskConfig
