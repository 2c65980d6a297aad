package unnamed

/** A form call, under the name NetworkClient.request returns it by. */
typealias Call = NetworkCall
