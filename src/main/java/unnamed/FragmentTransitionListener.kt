/*
 * Runs when a fragment view animator ends. It first releases the view from the container's pending
 * transition. When isPush is set, it passes the view and the container to the transaction's a. It
 * then hands the operation to operation.c.a.c and logs at verbose level when y.L(2) allows.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.E
import androidx.fragment.app.e
import androidx.fragment.app.y

internal class FragmentTransitionListener(private val container: ViewGroup, private val view: View, private val isPush: Boolean, private val transaction: E, private val operation: e) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(anim: Animator) {
        // Ends the transition that kept the view attached during the animation, so the container
        // can drop it.
        container.endViewTransition(view)
        if (isPush) {
            val finalState = transaction.a
            finalState.a(view, container)
        }
        val operationInfo = operation.c
        operationInfo.a.c(operation)
        if (y.L(2)) {
            Log.v("FragmentManager", "Animator from operation " + transaction + " has ended.")
        }
    }
}
