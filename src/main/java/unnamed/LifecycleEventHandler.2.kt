package unnamed

/**
 * Lifecycle-change handlers.
 *
 * - kind 0: [BundleFactory] — cancel pending input events on ON_STOP.
 * - kind 1: [BundleFactory] — pass the event on to handleLifecycleEvent.
 * - any other kind: [SavedStateRegistryAttacher] — toggle allowRestore on START/STOP.
 */
class LifecycleEventHandler(
    private val owner: Any,
    private val kind: Int,
) : LifecycleObserver3 {

    override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
        // A kind that does not match the owner's class fails with ClassCastException at the first
        // event, not at construction.
        when (kind) {
            0 -> if (event == LifecycleEvent.ON_STOP) {
                (owner as BundleFactory).window?.peekDecorView()?.cancelPendingInputEvents()
            }
            1 -> BundleFactory.handleLifecycleEvent(owner as BundleFactory, source, event)
            else -> {
                val attacher = owner as SavedStateRegistryAttacher
                // Restore is allowed only between START and STOP. Other events leave the flag
                // unchanged.
                if (event == LifecycleEvent.ON_START) {
                    attacher.allowRestore = true
                } else if (event == LifecycleEvent.ON_STOP) {
                    attacher.allowRestore = false
                }
            }
        }
    }
}
