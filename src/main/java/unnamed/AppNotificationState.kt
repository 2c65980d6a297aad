package unnamed

/** What happened to a notice shown in an AppNotificationView: ACTION is a tap on it. */
enum class AppNotificationState {
    ACTION,
}
