/*
 * Keeps per-TextView progress-button state in weak-keyed maps, so an entry disappears once its
 * view is collected. attachProgressButton registers a lifecycle observer that, on ON_DESTROY,
 * stops and detaches the view's stored animated drawable and cancels its text animations. The
 * observer holds the button only through a WeakReference, so the lifecycle does not keep the view
 * alive. bindProgressButton instead registers a LifecycleEventHandler that also holds the button
 * weakly.
 */
package unnamed

import android.animation.Animator
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.github.razir.progressbutton.TextChangeAnimatorParams
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object ProgressButtonBinder {
    val lifecycleObservers: WeakHashMap<TextView, TextChangeAnimatorParams> = WeakHashMap()
    val progressStates: WeakHashMap<TextView, MutableList<Animator>> = WeakHashMap()
    val drawableCallbacks: WeakHashMap<TextView, DrawableViewData> = WeakHashMap()
    val startInput: AttachStateListener = AttachStateListener(1)
    val poller: AttachStateListener = AttachStateListener(0)

    fun LifecycleOwner.bindProgressButton(button: TextView) {
        val observer = LifecycleEventHandler(WeakReference(button))
        lifecycle.addObserver(observer)
    }

    /** Drops the button's progress drawable and text animations once owner is destroyed. */
    fun attachProgressButton(owner: LifecycleOwner, button: TextView) {
        val ref = WeakReference(button)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) ref.get()?.let { it.cleanUpDrawable(); TextColorAnimator.cancelAnimations(it) }
        })
    }

    fun TextView.cleanUpDrawable() {
        // Stops the stored animated drawable and forgets it for this view
        if (drawableCallbacks.containsKey(this)) {
            val entry = drawableCallbacks[this]
            if (entry != null) {
                entry.drawable.stop()
                // Clearing the callback after stop stops the drawable from invalidating this view
                // later.
                entry.drawable.setCallback(null)
            }
            drawableCallbacks.remove(this)
        }
    }
}
