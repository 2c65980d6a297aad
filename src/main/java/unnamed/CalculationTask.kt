package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Prices one order edit: sends the calculation with the origin order's id, version and change mask,
 * and keeps the outcome as the worker's result unless newer arguments took over meanwhile.
 */
internal class CalculationTask(
    private val worker: EditOrderCalculationWorker,
    private val arguments: ArgumentsKey,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> CalculationOutcome? {
    override suspend fun invoke(scope: CoroutineScope): CalculationOutcome? {
        val repository = worker.repository
        val params = repository.buildPriceParams(arguments.params, 9, arguments.orderId, arguments.version, arguments.changeMask)
        val response = repository.networkClient
            .newCall(BaseDataWrapper.wrapInRequest(repository.calculateRoutePrice(arguments.params.serviceType)), params)
            .await()
        val body = (response as? SuccessResponse)?.body
        val outcome = if (body == null) {
            ErrorResult(NetworkErrorResult(null))
        } else {
            val prices = worker.calculator.parsePrices(body as JSONObject, arguments.params)
            prices.error?.let { ErrorResult(it) } ?: OkCalculationResult(prices)
        }
        if (worker.arguments == arguments) {
            worker.result = outcome
        }
        return outcome
    }
}
