/*
 * Acts as its own lifecycle owner for UI events, dismissing itself on a DismissEvent and ignoring
 * all others.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner

internal open class BaseEventDialog : BaseResultFragment(), UiEventListener {

    final override fun getLifecycleOwner(): LifecycleOwner = this

    override fun onEvent(event: UiEvent){
        if(event is DismissEvent){
            dismiss()
        }
    }
}
