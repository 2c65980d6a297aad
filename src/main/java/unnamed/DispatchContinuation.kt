package unnamed

/**
 * Returns whatever executeRequest yields for a null argument, which may be null.
 */
internal suspend fun NetworkClient.dispatch(): ByteArray? = executeRequest(null)
