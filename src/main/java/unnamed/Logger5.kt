package unnamed

/** WorkManager's logger (its tag prefix and the installed logger) under the name its callers use. */
typealias Logger5 = androidx.work.Logger
