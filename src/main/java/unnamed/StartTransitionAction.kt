/*
 * When invoked, starts a transition on a container through the fragment's fields and stores a
 * FragmentTransitionAction built from it in transitionRef.
 */
package unnamed

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.g
import kotlin.jvm.internal.Ref

class StartTransitionAction(
    private val fragment: g,
    private val container: ViewGroup,
    private val transitionObject: Any,
    private val transitionRef: Ref.ObjectRef<Any?>
) : Function0<Unit> {
    override fun invoke() {
        val owner = fragment
        val context = container
        val transition = transitionObject
        owner.q = owner.f.startTransition(context, transition)
        // A null result aborts with IllegalStateException before transitionRef is set, so it keeps
        // its previous element.
        if (owner.q == null) {
            throw IllegalStateException("Unable to start transition $transition for container $context.")
        }
        val action = FragmentTransitionAction(owner, transition, context)
        transitionRef.element = action
        // Level 2 is Log.VERBOSE, so this logs only when FragmentManager verbose logging is on.
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Started executing operations from ${owner.d} to ${owner.e}")
        }
    }
}
