package unnamed

/** A callback kept by a [CallbackRegistration]; the registration adds whether it may be cancelled. */
interface CallbackHandler
