/*
 * Fetches one order from the owner's repository, lets the owner process it, then returns it.
 */
package unnamed

class PollingJob(private val owner: HistoryOrdersInteractor, private val interval: Long) {

    suspend operator fun invoke(): StatusResultB {
        val result = owner.repository.getOrderById(1, interval)
        owner.processPendingOrder(result)
        return result
    }
}
