package unnamed

/** The request groups under the name some requests take them by. */
typealias OkkEndpoint = RequestType
