/*
 * Waits two seconds, then reloads the payment enabled state.
 */
package unnamed

internal class RetryDelayAction(
    private val paymentCacheManager: PaymentCacheManager
) {

    suspend fun retry() {
        DelayUtils.delay(2000L)
        paymentCacheManager.loadEnabledState(1, true)
    }

}
