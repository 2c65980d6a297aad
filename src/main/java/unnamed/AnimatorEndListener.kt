/*
 * Listener that acts only when an animation ends, choosing the action by type. Type 0 hides the
 * view of an ItemBinding2 target, and type 1 hides a FullscreenProgressView. Any other type slides
 * a SelectionViewHolder's parent layout back to zero translation.
 */
package unnamed

import android.animation.Animator
import android.view.View
import ru.seltetia.cydera.ui.view.FullscreenProgressView

class AnimatorEndListener(
    val target: Any?,
    val type: Int
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) = Unit
    override fun onAnimationCancel(animation: Animator) = Unit
    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) {
        // The target is cast to the type that matches the case, so a mismatched target and type
        // throws ClassCastException.
        when (type) {
            0 -> {
                val view = (target as ItemBinding2).view as View?
                view?.visibility = View.GONE
            }
            1 -> {
                val fullscreenProgressView = target as FullscreenProgressView
                fullscreenProgressView.visibility = View.GONE
            }
            else -> {
                val selectionViewHolder = target as SelectionViewHolder
                selectionViewHolder.parentLayout.animate().translationX(0f).setDuration(250L)
            }
        }
    }
}
