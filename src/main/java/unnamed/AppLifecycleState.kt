package unnamed

/** Whether any activity of the app is started (FOREGROUND) or none is (BACKGROUND). */
enum class AppLifecycleState {
    FOREGROUND,
    BACKGROUND,
}
