/*
 * Empties the router's history, then publishes a new cleared state to its state flow.
 */
package unnamed

class ClearHistoryAction(
    private val viewModel: LoggerRouter
) {
    operator fun invoke() {
        viewModel.history.clear()
        viewModel.stateFlow.value = ClearedHistoryState()
    }
}
