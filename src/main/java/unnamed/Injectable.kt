package unnamed

import androidx.lifecycle.LifecycleOwner

/**
 * A screen that a state view model (BaseStateViewModel) draws: every state goes to renderState, each
 * one-off event to handleEvent. Events the screen does not know are ignored.
 */
interface Injectable<in S> : LifecycleOwner {
    fun renderState(state: S)

    fun handleEvent(event: UiEvent) {
    }
}
