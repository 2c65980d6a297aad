package unnamed

/** The body was encrypted with a key this client no longer holds. */
class DecryptionFailure : Exception("can't decrypt response")
