/*
 * Exception with constructors for no arguments, a message, a message with a cause, and a message
 * with an Int.
 */
package unnamed

class CredentialClearException : Exception {
    constructor(errorMessage: String?) : super(errorMessage)
    constructor() : super()
    constructor(errorMessage: String?, errorCode: Int) : super(errorMessage)
    constructor(
        errorMessage: String?,
        cause: Throwable?
    ) : super(
        errorMessage,
        cause
    )
}
