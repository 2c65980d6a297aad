/*
 * Waits 25 seconds, then sends a dismiss event to its owner.
 */
package unnamed

internal class DelayedInvokeLambda(private val owner: CancelOrderViewModel2) {
    suspend operator fun invoke() {
        DelayUtils.delay(25000L)
        owner.sendEvent(DismissEvent)
    }
}
