package unnamed

/**
 * Returns the result of getUserBalance called with 0, unchanged.
 */
suspend fun BalanceNetworkSource.requestUserBalance(): Any? {
    return getUserBalance(0)
}
