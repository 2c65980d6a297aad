/*
 * Undoes a back-pressed callback registration: it removes the callback from the dispatcher and
 * cancels the in-progress back gesture if it belongs to that callback. It then drops itself from
 * the callback's cancellables and fires, then clears, the enabled-changed hook.
 */
package unnamed

class OnBackPressedCancellable(
    val dispatcher: OnBackPressedDispatcher,
    val onBackPressedCallback: OnBackPressedCallback
) : Cancellable {

    override fun cancel() {
        dispatcher.onBackPressedCallbacks.remove(onBackPressedCallback)
        val callback = onBackPressedCallback
        if (dispatcher.inProgressCallback == callback) {
            callback.handleOnBackCancelled()
            dispatcher.inProgressCallback = null
        }
        onBackPressedCallback.cancellables.remove(this)
        onBackPressedCallback.enabledChangedCallback?.invoke()
        onBackPressedCallback.enabledChangedCallback = null
    }
}
