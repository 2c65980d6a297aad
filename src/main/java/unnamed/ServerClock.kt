package unnamed

/** The server clock under the name the order screens use. */
typealias ServerClock = ServerTime
