package unnamed

/** Marks the application class that GfApplication's start-up hooks belong to. */
interface ApplicationHooks
