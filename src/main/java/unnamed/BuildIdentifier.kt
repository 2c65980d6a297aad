package unnamed

/**
 * Holds a build flavor, its id string and a Float weight.
 */
class BuildIdentifier(val build: AppFlavor, val id: String, val weight: Float)
