/*
 * Logs the call, runs LoadOrderByHashTask for the given hash on the interactor's IO context, and
 * passes the OrderLoadResult it returns to RadarOrderTracker.handleOrderResult.
 */
package unnamed

suspend fun RadarOrderTracker.loadOrderByHash(orderCancelPayment: String) {
    val historyOrdersInteractor = this.historyOrdersInteractor as HistoryOrdersInteractor
    historyOrdersInteractor.logger.log("HistoryOrdersInteractor", "loadOrderByHash")
    val result = CoroutineBuilders.runWithContext(
        historyOrdersInteractor.ioContext,
        LoadOrderByHashTask(historyOrdersInteractor, orderCancelPayment, null)
    )
    RadarOrderTracker.handleOrderResult(this, result as OrderLoadResult)
}
