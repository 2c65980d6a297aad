package unnamed

/**
 * One feature toggle: its key, where its value comes from unless set otherwise, and the value used
 * when nothing is stored.
 */
data class FeatureProperty(
    val key: FeatureKey,
    val source: UpdateSource,
    val defaultValue: Boolean
)
