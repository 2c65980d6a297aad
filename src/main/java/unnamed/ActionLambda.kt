/*
 * Suspending callback that ignores its argument and refreshes the signal manager.
 */
package unnamed

class ActionLambda(val action: SignalManager) {
    suspend operator fun invoke(value: Int) {
        action.refresh()
    }
}
