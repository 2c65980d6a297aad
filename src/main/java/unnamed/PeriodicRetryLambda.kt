package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Lambda that runs periodic settings retry in a loop with delay.
 */
class PeriodicRetryLambda(private val owner: OrderStateStore) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val settingsTaskFactory = owner.settingsTaskFactory
        // There is no exit condition, and a failing attempt never ends the loop.
        while (true) {
            // A failed attempt is dropped; the next one follows after the delay
            try { OrderStateStore.retrySettings(owner, settingsTaskFactory) } catch (e: Exception) {}
            // 3,600,000 ms is one hour.
            wJ.a(3_600_000L)
        }
    }
}
