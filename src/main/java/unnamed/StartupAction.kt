package unnamed

/** What the chat screen opens at once on its first launch, passed by name as EXTRA_STARTUP_ACTION_STR. */
enum class StartupAction {
    CAMERA,
    GALLERY
}
