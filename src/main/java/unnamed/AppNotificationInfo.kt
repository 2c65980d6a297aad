package unnamed

/**
 * Pairs a notification entity with an optional shown time, in milliseconds.
 */
data class AppNotificationInfo(
    val appNotificationEntity: AppNotificationEntity,
    val showedTimeAtMillis: Long?
)
