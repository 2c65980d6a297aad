/*
 * Suspends once, passing the stored delay and true to owner.runDelayed.
 */
package unnamed

class DelayedTaskCoroutine(
    private val owner: OrderAccelerationInteractor2,
    private val delay: Long,
) {

    suspend fun execute() {
        owner.runDelayed(delay, true)
    }
}
