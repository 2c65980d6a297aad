package unnamed

/** The network client that sends calls, under the name request descriptors take it by. */
typealias DefaultNetworkClient = NetworkFetcher
