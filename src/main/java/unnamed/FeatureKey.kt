package unnamed

/**
 * Keys of the feature toggles that the admin screen lists and the toggle storage keeps.
 */
enum class FeatureKey {
    DGIS_MAP_ENABLED
}
