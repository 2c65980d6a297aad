package unnamed

/**
 * A registered [callback] together with its [isCancellable] flag.
 */
class CallbackRegistration(val callback: CallbackHandler, val isCancellable: Boolean)
