/*
 * Calls the owner's getOrderByCode through an untyped suspend reference with a null argument and
 * returns its result.
 */
package unnamed

class OrderStoreContinuation(
    private val owner: OrdersRepository,
) {
    suspend operator fun invoke() = (owner::getOrderByCode as suspend (Any?) -> Any?)(null)
}
