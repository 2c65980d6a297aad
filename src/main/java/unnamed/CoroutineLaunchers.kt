package unnamed

/** The same builders as CoroutineLauncher, under the name some callers use. */
typealias CoroutineLaunchers = CoroutineLauncher
