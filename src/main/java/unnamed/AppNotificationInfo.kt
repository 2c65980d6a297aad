/*
 * Pairs a task configuration with the optional millisecond time it was shown.
 */
package unnamed

data class AppNotificationInfo(
    val appNotificationEntity: TaskConfig,
    val showedTimeAtMillis: Long?
)
