package unnamed

/** Receives the changes the feature toggle rows make (FeatureToggleManagementFragment). */
interface FeatureToggleCallbacks {
    fun onFeatureToggleEvent(event: FeatureToggleEvent)
}
