package unnamed

/**
 * A module instance that GfApplication hands to AppComponent. The component's factories take it
 * as their first argument and ignore it; [kind] only tells the instances apart.
 */
class ServiceModule(val kind: Int)
