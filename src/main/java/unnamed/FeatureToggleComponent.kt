package unnamed

/** The feature toggle screen's component, built once from its dependencies and kept in [component]. */
class FeatureToggleComponent(val dependencies: FeatureToggleScreenDependencies) {
    companion object {
        var component: FeatureToggleComponent? = null
    }
}
