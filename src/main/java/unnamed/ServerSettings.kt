package unnamed

/** The server selection state under the name the reply listener takes it by. */
typealias ServerSettings = ServerManager
