package unnamed

object FeatureFlags {
    val defaultFlag =
        FeatureProperty(FeatureKey.DGIS_MAP_ENABLED, UpdateSource.REMOTE, true)
    /**
     * The list holds a single property: DGIS_MAP_ENABLED, with REMOTE source and true.
     */
    val defaultFlags = listOf(defaultFlag)
}
