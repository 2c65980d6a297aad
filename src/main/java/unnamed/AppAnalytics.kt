package unnamed

/**
 * A module instance that GfApplication hands to AppComponent (the factories ignore it), and the
 * holder of the device id that analytics reports, set once the legacy id has been migrated.
 */
class AppAnalytics(val kind: Int) {
    companion object {
        @JvmField
        @Volatile
        var deviceUuid: String? = null
    }
}
