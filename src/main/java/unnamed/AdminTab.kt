package unnamed

/** The pages of AdminActivity; title is the tab's text. */
enum class AdminTab(val title: String) {
    SETTINGS("Settings"),
    FEATURE_TOGGLES("Feature toggles"),
    LOGS("Logs")
}
