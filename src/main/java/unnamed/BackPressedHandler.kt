package unnamed

/**
 * kind 0 handles back progress; any other kind handles back start.
 */
class BackPressedHandler(
    val dispatcher: OnBackPressedHandler,
    val kind: Int
) : (BackEventCompat) -> Unit {

    override fun invoke(backEvent: BackEventCompat) {
        when (kind) {
            0 -> {
                val callbacks = dispatcher.callbacks
                fun findEnabledCallback(): BackPressedCallback? {
                    // Iterates from the end, so the most recently added enabled callback wins.
                    val iterator = callbacks.listIterator(callbacks.size)
                    while (iterator.hasPrevious()) {
                        val previous = iterator.previous()
                        if (previous.enabled) {
                            return previous
                        }
                    }
                    return null
                }
                val enabledCallback = findEnabledCallback()
                // A different callback already in progress is cancelled before the newly found one
                // replaces it.
                if (dispatcher.currentCallback != null && dispatcher.currentCallback !== enabledCallback) {
                    dispatcher.cancelBackProgress()
                }
                dispatcher.currentCallback = enabledCallback
                enabledCallback?.onBackProgressed(backEvent)
            }
            else -> {
                // The current callback is preferred; the last enabled one is looked up only when
                // none is set, and is then recorded as currentCallback. With none enabled, nothing
                // is called.
                dispatcher.currentCallback?.onBackStarted(backEvent) ?: run {
                    val callbacks = dispatcher.callbacks
                    fun findEnabledCallback(): BackPressedCallback? {
                        val iterator = callbacks.listIterator(callbacks.size)
                        while (iterator.hasPrevious()) {
                            val previous = iterator.previous()
                            if (previous.enabled) {
                                return previous
                            }
                        }
                        return null
                    }
                    findEnabledCallback().also { dispatcher.currentCallback = it }
                }?.onBackStarted(backEvent)
            }
        }
    }
}
