package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.work.Logger

/**
 * Base tracker that registers a broadcast receiver while it is tracking.
 */
abstract class BroadcastStateTracker(context: Context, taskExecutor: WorkTaskExecutor) :
    CachedValueHolder<Boolean>(context, taskExecutor) {

    /**
     * There is one receiver per tracker, so stopTracking unregisters the same instance that
     * startTracking registered.
     */
    @JvmField
    val receiver: ForwardingReceiver = ForwardingReceiver(this, 1)

    override fun startTracking() {
        Logger.get()
        val tag = BroadcastTrackerLog.TAG

        val receiver: ForwardingReceiver = this.receiver
        val filter: IntentFilter = createFilter()
        // Registered on the application context. Start and stop must pair, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        appContext.registerReceiver(receiver, filter)
    }

    override fun stopTracking() {
        Logger.get()
        val tag = BroadcastTrackerLog.TAG

        appContext.unregisterReceiver(this.receiver)
    }

    /**
     * @return The [android.content.IntentFilter] to filter on.
     */
    abstract fun createFilter(): IntentFilter

    /**
     * This method is invoked when the broadcast receiver is receiving an [Intent].
     *
     * @param intent The [Intent] being received.
     */
    abstract fun onReceive(intent: Intent)
}
