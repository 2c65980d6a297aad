package unnamed

/**
 * Base of the app's own exceptions.
 */
open class AppException : Exception()
