package unnamed

/**
 * Holds a brand, its id string and a Float weight.
 */
class BuildIdentifier(val build: Brand, val id: String, val weight: Float)
