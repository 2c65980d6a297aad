package unnamed

/** The network client under the name the key exchange takes it by (built without crypto). */
typealias HttpNetworkClient = NetworkFetcher
