/*
 * Reacts to lifecycle callbacks according to a numeric kind that is fixed at construction. Only
 * onResume and onDestroy act. Kind 0 schedules a delayed action on the main thread at the first
 * resume and then unregisters itself, so it fires once. Every other kind unregisters at destroy,
 * and kind 2 first checks that it is running on the main thread.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper

class CallbackLifecycleObserver(
    val registry: Lifecycle,
    val kind: Int,
) : LifecycleObserver {

    /**
     * Takes a leading source argument, drops it, and builds the same observer from registry and
     * kind.
     */
    constructor(source: Any?, registry: Lifecycle, kind: Int) : this(registry, kind)

    override fun onCreate(owner: LifecycleOwner) {
        when (kind) {
            else -> Unit
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        when (kind) {
            else -> Unit
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        when (kind) {
            0 -> {
                (if (Build.VERSION.SDK_INT >= 28) {
                    // From API 28 a handler that sends asynchronous messages is used, so the post
                    // is not held back by synchronization barriers on the main looper.
                    HandlerFactory.createAsyncHandler(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }).postDelayed(DelayedAction(0), 500)
                // Removing itself means a later resume cannot schedule the action a second time.
                registry.removeObserver(this)
            }

            1 -> {
            }

            2 -> {
            }

            else -> Unit
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        when (kind) {
            else -> Unit
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        when (kind) {
            else -> Unit
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        when (kind) {
            0 -> {
            }

            1 -> {
                registry.removeObserver(this)
            }

            2 -> {
                // The main-thread check runs before the observer is removed.
                MainThreadGuard.assertMainThread()
                registry.removeObserver(this)
            }

            else -> {
                registry.removeObserver(this)
            }
        }
    }
}
