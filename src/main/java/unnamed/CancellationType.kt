package unnamed

/**
 * Whether cancelling the order costs the client something; CancelOrderActivity shows the matching
 * title and subtitle.
 */
sealed class CancellationType
