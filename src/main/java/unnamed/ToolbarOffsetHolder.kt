package unnamed

/** NotificationController and its containers name the in-app notice container so. */
typealias ToolbarOffsetHolder = AppNotificationView
