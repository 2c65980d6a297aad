package unnamed

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import java.util.concurrent.Executor

/**
 * Feeds actions to be executed when [onDraw] is called. If the feeder thread is on the
 * main thread then [View.invalidate] will be called immediately in order to force [onDraw] to
 * be called at the earliest possible time. Otherwise [View.postInvalidate] is called and [onDraw]
 * will be called at some point in the future.
 */
class FirstDrawWaiter(val owner: ComponentActivity) : Executor,
    ViewTreeObserver.OnDrawListener, Runnable {

    var pendingAction: Runnable? = null
    var drawn = false
    /**
     * Fixed at construction: after 10000 ms of uptime, a draw with no pending action removes the
     * listener.
     */
    val deadline = SystemClock.uptimeMillis() + 10000

    /**
     * drawn marks that the listener is registered, so a second call adds nothing.
     */
    fun registerOn(decor: View) {
        if (drawn) {
            return
        }
        drawn = true
        decor.viewTreeObserver.addOnDrawListener(this)
    }

    override fun execute(runnable: Runnable) {
        // Only the latest action is kept; a newer one replaces an action not yet run.
        pendingAction = runnable
        val decorView = owner.window.decorView
        if (drawn) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate()
            } else {
                decorView.postInvalidate()
            }
        } else {
            // Before registration, the action waits while an ActionRunnable is scheduled for the
            // next animation frame.
            decorView.postOnAnimation(ActionRunnable(this, 20))
        }
    }

    override fun onDraw() {
        val action = pendingAction
        if (action != null) {
            action.run()
            pendingAction = null
            val reporter = owner.fullyDrawnReporter
            val fullyDrawn = reporter.isFullyDrawnReported
            if (fullyDrawn) {
                // unregister when we are fully drawn to save performance
                drawn = false
                // Removal is posted, because a draw listener cannot be removed while onDraw is
                // dispatching.
                owner.window.decorView.post(this)
            }
        } else {
            if (SystemClock.uptimeMillis() > deadline) {
                // too long since the first draw, stop listening
                drawn = false
                owner.window.decorView.post(this)
            }
        }
    }

    override fun run() {
        owner.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }

}
