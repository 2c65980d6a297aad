package unnamed

import android.widget.TextView
import androidx.lifecycle.Lifecycle.Event as LifecycleEvent
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

/**
 * The progress button's lifecycle observer (mode 4): once the owner is destroyed it drops the
 * button's progress drawable, text animations and listeners from ProgressButtonBinder. The other
 * roles R8 merged into this class are androidx internals, moved to LifecycleEventHandlerInternals.
 */
class LifecycleEventHandler(@JvmField val target: Any, @JvmField val mode: Int) : LifecycleEventObserver {

  constructor(textView: WeakReference<TextView>) : this(textView, 4)

  override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
    when (mode) {
      4 -> {
        // Cleanup happens only on ON_DESTROY. If the weak reference was already cleared, nothing
        // happens.
        if (event == LifecycleEvent.ON_DESTROY) {
          val view = (target as WeakReference<*>).get() as TextView?
          if (view != null) {
            with(ProgressButtonBinder) { view.cleanUpDrawable() }
            TextColorAnimator.cancelAnimations(view)
            view.removeOnAttachStateChangeListener(ProgressButtonBinder.startInput)
            view.removeOnAttachStateChangeListener(ProgressButtonBinder.poller)
            ProgressButtonBinder.lifecycleObservers.remove(view)
          }
        }
      }
    }
  }
}
