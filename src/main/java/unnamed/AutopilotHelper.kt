package unnamed

/** The cross-city order check under the name the order interactors and their factories use. */
typealias AutopilotHelper = CrossCityChecker
