/*
 * Calls owner.getTea with order id 0 and returns its result unchanged.
 */
package unnamed

class PollingContinuation(
    val owner: TeaOrderRepository
) {
    suspend fun invokeSuspend(input: Any?): Any? {
        val orderId = 0L
        val result = owner.getTea(orderId)
        return result
    }
}
