package unnamed

import android.webkit.WebView
import kotlin.jvm.internal.Ref

/**
 * Runs one deferred action chosen by taskType. target must have the type that branch casts to, or
 * run throws ClassCastException. The library kinds R8 merged into this class (0, 4, 6 to 19, 21 to
 * 23, 25 to 28 and above) are moved to ActionRunnableInternals.
 */
class ActionRunnable(
    val target: Any,
    val taskType: Int,
) : Runnable {
    override fun run() {
        when (taskType) {
            1 -> (target as WebView).zoomOut()
            2 -> (target as ForegroundTracker).updateState(AppLifecycleState.BACKGROUND)
            3 -> (target as NotificationController).cancelScheduledJob()
            5 -> (target as ItemPopup).popup.dismiss()
            20 -> {
                val waiter = target as FirstDrawWaiter
                waiter.pendingAction?.run()
                // Clearing after the run means the action runs at most once.
                waiter.pendingAction = null
            }
            24 -> {
                val init = (target as Ref.ObjectRef<*>).element as Function0<*>?
                init?.invoke()
            }
        }
    }
}
