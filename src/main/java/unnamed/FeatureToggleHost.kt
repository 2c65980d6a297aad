package unnamed

/** The application object: screens reach the feature toggles through it. */
interface FeatureToggleHost {
    val featureToggle: FeatureToggleStorage
}
