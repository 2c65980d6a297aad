package unnamed

/**
 * A change of [item]'s toggle to [value], made on the device (LOCAL) or reset to the remote value.
 */
data class FeatureToggleEvent(
    val item: FeatureItem,
    val value: Any?,
    val source: UpdateSource,
)
