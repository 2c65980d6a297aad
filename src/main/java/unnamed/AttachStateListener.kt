/*
 * Reacts to a view's attach and detach events in one of several modes chosen by kind. Mode 0
 * starts and stops the drawable stored in ProgressButtonBinder.drawableCallbacks for that
 * TextView. Mode 1 cancels the view's text color animations on detach. Every other mode requests
 * insets once, on the first attach.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat

class AttachStateListener(val kind: Int) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            0 -> {
                // Only TextViews registered in drawableCallbacks are touched, so attaching any
                // other view does nothing in this mode.
                if (view is TextView && ProgressButtonBinder.drawableCallbacks.containsKey(view)) {
                    val store = ProgressButtonBinder.drawableCallbacks[view]
                    store?.let { callbackStore ->
                        callbackStore.drawable.run { callbackStore.drawable.start() }
                    }
                }
            }

            1 -> {}

            2 -> {
                // The listener unregisters itself before requesting insets, so the request runs
                // only on the first attach it sees.
                view.removeOnAttachStateChangeListener(this)
                view.requestApplyInsets()
            }

            else -> {
                view.removeOnAttachStateChangeListener(this)
                // This is the same one-shot pattern as mode 2, but it goes through ViewCompat and
                // applies to any kind other than 0, 1 or 2.
                ViewCompat.requestApplyInsets(view)
            }
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        when (kind) {
            0 -> {
                if (view is TextView && ProgressButtonBinder.drawableCallbacks.containsKey(view)) {
                    val store = ProgressButtonBinder.drawableCallbacks[view]
                    store?.let { callbackStore ->
                        callbackStore.drawable.run { callbackStore.drawable.stop() }
                    }
                }
            }

            1 -> {
                // This guard checks lifecycleObservers rather than drawableCallbacks before
                // cancelling animations.
                if (view is TextView && ProgressButtonBinder.lifecycleObservers.containsKey(view)) {
                    val view = view as TextView
                    TextColorAnimator.cancelAnimations(view)
                }
            }

            2 -> {}
            else -> {}
        }
    }
}
