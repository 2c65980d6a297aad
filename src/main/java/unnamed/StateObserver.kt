package unnamed

import androidx.lifecycle.LifecycleOwner

/**
 * A screen that a TestViewModel drives: each state goes to renderState2, each one-off event to
 * handleEvent. Events the screen does not know are ignored.
 */
interface StateObserver<in S> : LifecycleOwner {
    fun renderState2(state: S)

    fun handleEvent(event: UiEvent) {
    }
}
