package unnamed

/** The common request parameters (device hash, push type, auth) under the name this caller takes them by. */
typealias RequestsSpecificParams = RequestsParams
