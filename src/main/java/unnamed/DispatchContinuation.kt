package unnamed

/**
 * Returns whatever executeRequest yields for these cache details, which may be null.
 */
internal suspend fun NetworkClient.dispatch(cacheDetails: CacheDetails): SuccessResponse? = executeRequest(cacheDetails)
