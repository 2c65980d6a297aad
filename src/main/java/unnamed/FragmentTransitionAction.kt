/*
 * Runs one of two transition steps for a fragment container, selected by which public constructor
 * built the object. Kind 0 animates to the end in one call. Kind 1 either animates to the start
 * when nothing else is running or when every active entry is seeking, or otherwise finishes
 * immediately by attaching a transition-end listener and cancelling its signal at once.
 */
package unnamed

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.g

class FragmentTransitionAction private constructor(
    private val kind: Int,
    private val fragment: g,
    private val container: ViewGroup,
    private val transition: Any?
) : () -> Any? {
    
    /**
     * Passing container before transition selects kind 0; the constructors differ only in argument
     * order.
     */
    constructor(fragment: g, container: ViewGroup, transition: Any?) : this(0, fragment, container, transition)

    /**
     * Passing transition before container selects kind 1.
     */
    constructor(fragment: g, transition: Any?, container: ViewGroup) : this(1, fragment, container, transition)

    /**
     * Any kind other than 0 runs the kind 1 branch.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            fragment.f.animateToEnd(container, transition)
            Unit
        }
        else -> {
            val fragment1 = fragment
            val activeAnims = fragment1.c
            val fragmentStore = fragment1.f
            when {
                // An empty list also takes this branch because the isEmpty check comes first; each
                // element must be a TransitionInfo or the cast throws.
                activeAnims.isEmpty() || activeAnims.all { (it as TransitionInfo).operation.isSeeking } -> {
                    if (FragmentManager.isLoggingEnabled(2)) {
                        Log.v("FragmentManager", "Animating to start")
                    }
                    // The double-bang throws a NullPointerException if q is null here.
                    val startTransition = fragment1.q!!
                    fragmentStore.animateToStart(startTransition, EffectRunnable(1, fragment1, container))
                }
                else -> {
                    if (FragmentManager.isLoggingEnabled(2)) {
                        Log.v("FragmentManager", "Completing animating immediately")
                    }
                    // The listener is registered with this signal and the signal is cancelled
                    // right after, which matches the log message about completing immediately.
                    val backEventCompat = CancelSignal()
                    // Only the first entry's fragment is used for the listener, even when several
                    // entries are active.
                    val firstInfo = activeAnims[0] as TransitionInfo
                    val firstFragment = firstInfo.operation.fragment
                    val callback = ActionRunnable(fragment1, 26)
                    fragmentStore.setListenerForTransitionEnd(firstFragment, transition, backEventCompat, callback)
                    backEventCompat.cancel()
                }
            }
            Unit
        }
    }

}
