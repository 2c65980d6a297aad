package unnamed

/** The URL builder and its host switches under the name the settings screen takes them by. */
internal typealias RequestSender = ServerUrlConfig
