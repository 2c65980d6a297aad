package unnamed

/** Decides whether a response may be cached or a cached one used, under the network client's name for it. */
typealias Cache = ResponseStatusChecker
