package unnamed

/**
 * Gives the feature-toggle management screen the store it writes local and remote toggle values to.
 */
class FeatureToggleManagementRepository(val toggleStore: FeatureToggleStorage)
