/*
 * Waits 350 ms, requests a route price through the worker's repository, then turns the response
 * into the worker's state. A success response is parsed twice: once into a combined result, and
 * once per entry of "variants" into per-variant calculators. If the parsed result carries no
 * error, both are stored, the state is set to OK and the bonus job restarts. Otherwise, and for
 * any non-success response, a failure state is set and a retry coroutine may be relaunched. The
 * isActive checks after the delay and after the network await let a cancelled caller leave without
 * touching worker state.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

internal suspend fun CoroutineScope.runCalculation(
    worker: CalculationWorker,
    request: Calculation
) {
    // Cancelling the coroutine within these 350 ms drops the request before any network call is
    // made.
    delay(350L)
    if (!isActive) return

    worker.lastCalcId = System.currentTimeMillis()
    worker.logger.log("CalculationWorker", "startCalculation")

    val repository = worker.repository
    val params = repository.buildPriceParams(request, 9, null, null, null)
    val pricesResult = repository.networkClient.newCall(
        BaseDataWrapper.wrapInRequest(repository.calculateRoutePrice(request.serviceType)),
        params
    ).await()

    if (!isActive) return

    when (pricesResult) {
        is SuccessResponse -> {
            val parsed = worker.calculator.parsePrices(
                json = pricesResult.data as JSONObject,
                arguments = request
            )
            val json = pricesResult.data as JSONObject
            // Only the value "gruz" selects truck parsing; any other value, or a missing field
            // (default "taxi"), selects taxi parsing.
            val isGruz = json.optString("_tCcq_", "taxi") == "gruz"
            val variants = ArrayList<TariffPriceCalculator>()
            val array = json.optJSONArray("variants")
            if (array != null) {
                // Entries that are not JSON objects are skipped, so variants can be shorter than
                // the array.
                for (index in 0 until array.length()) {
                    val item = array.optJSONObject(index)
                    if (item != null) {
                        variants.add(
                            if (isGruz) {
                                worker.calculator.parseTruckPrices(item, request)
                            } else {
                                worker.calculator.parseTaxiPrices(item, request)
                            }
                        )
                    }
                }
            }
            // Each variant calculator is paired with the request's order calendar; these pairs
            // become cachedItems on success.
            val dateRule = variants.map { OrderDateCalculation(request.orderCalendar, it) }

            val error = parsed.error
            if (error != null) {
                worker.setState(CalculationFailure(error))
                // A retry is scheduled only for retryable errors or an UNKNOWN status; other
                // errors leave the failure state with no retry.
                if (error.isRetryable() || error.status == ErrorCode.UNKNOWN) {
                    // The previous timer job is cancelled first, so this call leaves at most one
                    // retry coroutine it started.
                    worker.timerJob?.cancel()
                    worker.timerJob = worker.scope.launch(block = CalculationRetryCoroutine(worker))
                }
            } else {
                worker.lastTimestamp = 0L
                worker.dateRule = parsed
                worker.cachedItems = dateRule
                worker.setState(CalculationOk(parsed))
                worker.bonusJob?.cancel()
                worker.bonusJob = worker.scope.launch(block = BonusCoroutine(worker))
            }

            // A missing "utc" yields -1, which means no server time; seconds become milliseconds,
            // e.g. utc 2000 gives 2,000,000 ms, and a local clock of 1,999,000 stores an offset of
            // +1000.
            val serverTimeSec = (pricesResult.data as JSONObject).optLong("utc", -1L)
            val serverTimeMs = serverTimeSec.takeIf({ it != -1L })?.times(1000)
            if (serverTimeMs != null) {
                // Difference between server time and local time
                ServerTime.offset.set(serverTimeMs - System.currentTimeMillis())
            }
        }

        else -> {
            // Any non-success response is treated as a network error and always schedules a retry.
            worker.setState(CalculationFailure(NetworkErrorResult(null)))
            worker.timerJob?.cancel()
            worker.timerJob = worker.scope.launch(block = CalculationRetryCoroutine(worker))
        }
    }
}
