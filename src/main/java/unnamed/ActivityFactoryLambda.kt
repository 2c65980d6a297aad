/*
 * Builds an activity-bound object chosen by kind. Kind 0 gives a saved-state view-model factory
 * built from the intent extras, kind 1 reports fully drawn, and kind 2 gives a gate over the
 * activity's executor that wraps a new kind-1 instance, so the report runs when the gate fires.
 * Any other kind gives a back-press handler.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper

class ActivityFactoryLambda(private val activity: BundleFactory, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                StateViewModelFactory(activity.application, activity, activity.intent?.extras)
            }
            1, 2 -> {
                if (kind == 1) {
                    activity.reportFullyDrawn()
                    Unit
                } else {
                    FullyDrawnGate(activity.reportFullyDrawnExecutor, ActivityFactoryLambda(activity, 1))
                }
            }
            else -> {
                OnBackPressedHandler(ActivityRunnable(activity, 1)).also {
                    // Below API 33 the handler is returned unregistered. From 33 up it is
                    // registered on the main thread, posted there when this runs on another
                    // thread.
                    if (Build.VERSION.SDK_INT < 33) return@also
                    if (Looper.myLooper() != Looper.getMainLooper()) Handler(
                        Looper.getMainLooper()
                    ).post(DispatchRunnable5(14, activity, it))
                    else activity.addObserverForBackInvoker(it)
                }
            }
        }
    }
}
