package unnamed

import androidx.lifecycle.LifecycleOwner

/** Receives the UI events of a screen while its lifecycle owner is alive. */
interface EventListener2 {
    fun getLifecycleOwner(): LifecycleOwner

    fun onEvent(event: UiEvent)
}
