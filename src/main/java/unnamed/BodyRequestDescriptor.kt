package unnamed

/** A form call under the name NetworkClient.createRequestBody returns it by. */
typealias BodyRequestDescriptor = NetworkCall
