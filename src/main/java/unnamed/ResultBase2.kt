package unnamed

/**
 * Base of the results a chat session posts to its screen, such as FailureResult.
 */
abstract class ResultBase2
