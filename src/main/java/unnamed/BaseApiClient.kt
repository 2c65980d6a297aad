package unnamed

/** The shared base of the preference files and request builders under its other name. */
typealias BaseApiClient = BaseDataWrapper
