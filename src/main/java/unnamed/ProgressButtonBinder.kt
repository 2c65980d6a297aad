package unnamed

import android.animation.Animator
import android.widget.TextView
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object ProgressButtonBinder {
    /**
     * Weak keys let views and hosts be collected without explicit removal.
     */
    val lifecycleObservers: WeakHashMap<Any, Any> = WeakHashMap()
    val progressStates: WeakHashMap<TextView, MutableList<Animator>> = WeakHashMap()
    val drawableCallbacks: WeakHashMap<TextView, DrawableViewData> = WeakHashMap()
    val startInput: ShowTextInitializer = ShowTextInitializer(1)
    val poller: ShowTextInitializer = ShowTextInitializer(0)

    fun LifecycleHost.bindProgressButton(button: TextView) {
        // The observer holds the button weakly, so the lifecycle does not keep the view alive.
        val observer = LifecycleEventHandler(WeakReference(button))
        getLifecycle().register(observer)
    }

    fun TextView.cleanUpDrawable() {
        // Stops the stored animated drawable and forgets it for this view
        if (drawableCallbacks.containsKey(this)) {
            val entry = drawableCallbacks[this]
            if (entry != null) {
                entry.drawable.stop()
                // Clearing the callback drops the drawable's reference back to this view.
                entry.drawable.setCallback(null)
            }
            drawableCallbacks.remove(this)
        }
    }
}
