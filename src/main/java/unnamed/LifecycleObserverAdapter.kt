/*
 * Routes each lifecycle event to one behaviour chosen by an integer kind fixed at construction,
 * with target and extra as untyped payloads whose types depend on that kind. Kinds 0, 2, 3 and 4
 * remove themselves once their condition holds. Kind 1 forwards events to a listener and then to
 * an optional chained observer. Any other kind, including the 5 set by the base-observer
 * constructor, dispatches through a per-class callback cache.
 */
package unnamed

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment

class LifecycleObserverAdapter : LifecycleObserver4 {
    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    @JvmField
    val extra: Any?

    override fun onStateChanged(ze: LifecycleOwner2, je: LifecycleEvent) {
        val kind = this.kind
        val target = this.target
        val extra = this.extra
        when (kind) {
            0 -> {
                // Removing the observer right after registering keeps the launcher from being
                // registered a second time.
                if (je.targetState() == LifecycleState.CREATED) {
                    val holder = target as ResultLauncherHolder
                    val callback = ResultCallbackFunction(holder, 4)
                    holder.launcher = (holder.fragment as SigninPhoneFragment).registerForActivityResult(
                        extra as IntentContract, ActivityResultCallbackAdapter(
                            callback
                        )
                    )
                    ze.lifecycle.removeObserver(this)
                }
            }

            1 -> {
                val ri: MapLifecycleListener = target as MapLifecycleListener
                when (je) {
                    LifecycleEvent.ON_CREATE -> ri.onCreate(ze)
                    LifecycleEvent.ON_START -> ri.onStart(ze)
                    LifecycleEvent.ON_RESUME -> ri.onResume(ze)
                    LifecycleEvent.ON_PAUSE -> ri.onPause(ze)
                    LifecycleEvent.ON_STOP -> ri.onStop(ze)
                    LifecycleEvent.ON_DESTROY -> ri.onDestroy(ze)
                    // An event reported as ON_ANY is rejected, and the chained observer is not
                    // called.
                    LifecycleEvent.ON_ANY -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
                }
                // The chained observer sees each event after the listener has handled it.
                val next = extra as LifecycleObserver4?
                next?.onStateChanged(ze, je)
            }

            2 -> {
                val holder = target as ViewHolderX
                val adapter = extra as ViewHolderY
                // While the manager's state is saved, the observer stays registered and this
                // branch does nothing, so the work waits for a later event.
                if (!adapter.manager.isStateSaved()) {
                    ze.lifecycle.removeObserver(this)
                    val itemView: View = holder.itemView as FrameLayout
                    // Reading the field initializes the registry class
                    val registry = ViewStateRegistry.entries
                    // A detached item view is not attached here, even though the observer is
                    // already removed.
                    if (itemView.isAttachedToWindow) {
                        adapter.attach(holder)
                    }
                }
            }

            3 -> {
                // Cancels the pending runnable on destroy so it cannot run after its owner is
                // gone.
                if (je == LifecycleEvent.ON_DESTROY) {
                    (target as Handler).removeCallbacks(extra as PendingRunnable)
                    ze.lifecycle.removeObserver(this)
                }
            }

            4 -> {
                // Unregisters from the target lifecycle, which need not be the owner passed in,
                // before restoring.
                if (je == LifecycleEvent.ON_START) {
                    (target as Lifecycle).removeObserver(this)
                    (extra as SavedStateRegistry).restore()
                }
            }

            else -> {
                // Handlers for this exact event run first, then those registered for ON_ANY, all
                // against the target.
                val handlers = (extra as ObserverCallbackCache).handlers
                ObserverCallbackCache.dispatch(handlers.get(je) as List<*>?, ze, je, target)
                ObserverCallbackCache.dispatch(
                    handlers.get(LifecycleEvent.ON_ANY) as List<*>?,
                    ze,
                    je,
                    target
                )
            }
        }
    }

    /**
     * The target and extra given here must have the types that the chosen kind's branch casts to.
     */
    constructor(kind: Int, target: Any?, extra: Any?) {
        this.kind = kind
        this.target = target
        this.extra = extra
    }

    constructor(defaultLifecycleObserver: MapLifecycleListener, c: LifecycleObserver4?) {
        kind = 1
        target = defaultLifecycleObserver
        extra = c
    }

    constructor(b: LifecycleObserverBase) {
        kind = 5
        target = b
        val registry = CallbackCacheRegistry.shared
        val observerClass = b.javaClass
        // The cache is looked up by runtime class and created on a miss.
        val cached = registry.byClass.get(observerClass) as ObserverCallbackCache?
        extra = if (cached == null) registry.create(observerClass, null) else cached
    }

    constructor(c: ViewHolderY, b: ViewHolderX) {
        kind = 2
        extra = c
        target = b
    }
}
