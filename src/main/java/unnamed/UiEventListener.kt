package unnamed

import androidx.lifecycle.LifecycleOwner

/** Receives the UI events of a screen while its lifecycle owner is alive. */
interface UiEventListener {
    fun getLifecycleOwner(): LifecycleOwner

    fun onEvent(event: UiEvent)
}
