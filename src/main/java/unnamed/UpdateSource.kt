package unnamed

/**
 * Where a feature toggle's value comes from: set locally on the admin screen, or from the remote
 * (city) settings. [code] is what the toggle storage keeps; a toggle never set reads as REMOTE.
 */
enum class UpdateSource(val code: Int) {
    LOCAL(0),
    REMOTE(1),
}
