package unnamed

suspend fun BalanceNetworkSource.resumeContinuation11(): Any? {
    // Always requests the balance with argument 0.
    return getUserBalance(0)
}
