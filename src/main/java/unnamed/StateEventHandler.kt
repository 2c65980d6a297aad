/*
 * Dispatches store messages to the view model. A ReadMessage triggers read when the state is
 * uninitialized, or when it is the very ReadFailure object the message carries. In a FinalFailure
 * state it throws, and loaded or other states are left alone. UpdateMessage goes to handleUpdate,
 * and other messages are ignored.
 */
package unnamed

class StateEventHandler(private val viewModel: SuspendOwner) {
    suspend fun handle(event: StoreMessage) {
        if (event is ReadMessage) {
            val value = viewModel.state.value
            if (value !is ViewStateLoaded) {
                if (value is ReadFailure) {
                    if (value === event.lastState) {
                        viewModel.read()
                    }
                } else if (value == UninitializedState.instance) {
                    viewModel.read()
                } else {
                    if (value is FinalFailure) {
                        throw IllegalStateException("Can't read in final state.")
                    }
                }
            }
        } else if (event is UpdateMessage) {
            SuspendOwner.handleUpdate(viewModel, event)
        }
    }
}
