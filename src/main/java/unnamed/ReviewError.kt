package unnamed

/**
 * Error of the store's review and update flows; subclasses fix the message for each cause.
 */
open class ReviewError(message: String) : RuntimeException(message)
