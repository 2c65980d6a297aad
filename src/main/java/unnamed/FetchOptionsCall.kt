package unnamed

/** The cache entry of a card list, under the name the payment requests build it by. */
typealias FetchOptionsCall = CacheReadRequest
