package unnamed

import javax.inject.Provider

/** What the feature toggle screen takes from the application: its repository and the toggle store. */
class FeatureToggleScreenDependencies(
    val repositoryProvider: Provider<*>,
    val featureToggleProvider: Provider<*>,
)
