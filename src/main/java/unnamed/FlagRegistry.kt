package unnamed

/**
 * The owner of the debug flags that the admin settings screen toggles. Each flag is a
 * TaggedHolder(registry, key, default) of kind 3, which keeps only the key and the default: the
 * stored value ("DEB_F_" + key) counts for admins and testers only.
 */
class FlagRegistry {
    private val debugHolder = TaggedHolder(this, "DEBUG_MODE", false)
    private val flagTwoHolder = TaggedHolder(this, "DEBUG_FLAG", false)
    private val flagThreeHolder = TaggedHolder(this, "FEATURE_FLAG", false)

    /** The tracking switch of the settings screen. */
    val fileDownloadTask = TaggedHolder(this, "TRACKING", false)

    /** Debug mode; the screen asks for a restart to apply it. */
    var debugFlag: Boolean
        get() = debugHolder.getDebugFlag()
        set(value) = debugHolder.setDebugFlag(value)

    var flagTwo: Boolean
        get() = flagTwoHolder.getDebugFlag()
        set(value) = flagTwoHolder.setDebugFlag(value)

    var flagThree: Boolean
        get() = flagThreeHolder.getDebugFlag()
        set(value) = flagThreeHolder.setDebugFlag(value)

    companion object {
        val instance = FlagRegistry()
    }
}

/** SettingsFragment's name for the debug flags. */
val FeatureFlags.instance: FlagRegistry get() = FlagRegistry.instance

/** SettingsFragment's name for a debug flag holder (TaggedHolder kind 3). */
typealias FileDownloadTask = TaggedHolder
