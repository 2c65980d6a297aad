package unnamed

object FeatureFlags {
    val defaultFlag =
        FeatureProperty(FeatureKey.DGIS_MAP_ENABLED, UpdateSource.REMOTE, true)
    /**
     * The list holds a single property: DGIS_MAP_ENABLED, with REMOTE source and true.
     */
    val defaultFlags = listOf(defaultFlag)

    /** Developer switch, off: draws the cities' zones and their centre markers on the main map. */
    val zonesEnabled = Switch(false)

    /** A fixed switch read with getValue(). */
    class Switch(private val enabled: Boolean) {
        fun getValue(): Any = enabled
    }
}
