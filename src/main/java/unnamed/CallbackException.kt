package unnamed

/**
 * Wraps an exception together with the name of the callback it came from.
 */
class CallbackException(
    val callbackName: CallbackName,
    override val cause: Throwable
) : RuntimeException(cause)
