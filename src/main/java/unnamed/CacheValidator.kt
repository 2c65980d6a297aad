package unnamed

/** The cache's response check under the name the dependency graph takes it by. */
typealias CacheValidator = ResponseStatusChecker
