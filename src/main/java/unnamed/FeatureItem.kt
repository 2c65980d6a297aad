package unnamed

/**
 * One row of the feature toggle screen: the toggled [property] with its shown title and optional
 * description.
 */
data class FeatureItem(
    val property: FeatureProperty,
    val title: String,
    val description: String?,
)
