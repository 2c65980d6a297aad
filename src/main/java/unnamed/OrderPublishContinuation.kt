/*
 * Waits 25 ms. Then, if the scope is still active and the mode is TRACKING, it takes and clears
 * the pending order under lock and emits it to both flows.
 */
package unnamed

import kotlinx.coroutines.isActive

suspend fun OrderManager.publishOrderContinuation(scope: TaskScope) {
        delay(25)
        if (!scope.isActive || OrderManager.mode != OrderProcessingState.TRACKING) return
        val rd = synchronized(lock) { publishedOrder?.copy().also { publishedOrder = null } } ?: return
        logger.log("OrderInteractor", "publish $rd")
        publishedFlow.emit(rd)
        statusFlow.emit(rd)
    }
