package unnamed

/**
 * An ad from the city settings. The main screen shows it once; a banner without a label is not
 * shown.
 */
data class AdBanner(
    val identifier: String,
    val label: String?,
)
