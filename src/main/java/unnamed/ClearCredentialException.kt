package unnamed

/** The non-fatal report of a failed order creation; the crash keys sent with it carry the details. */
class ClearCredentialException(message: String, val code: Int) : Exception(message)
