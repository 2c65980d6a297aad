package unnamed

/** The encryption level of a query under the name QueryParams keeps it by. */
typealias EncryptionType = ConsentLevel
