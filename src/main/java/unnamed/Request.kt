package unnamed

/** A request type's path, under the name some request builders hold it by. */
typealias Request = EncryptedPath
