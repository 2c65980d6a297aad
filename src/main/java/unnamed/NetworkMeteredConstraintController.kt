package unnamed

import android.os.Build

class NetworkMeteredConstraintController(tracker: ConstraintTracker) :
    ConstraintController(tracker) {

    override val priority = 7

    override fun isConstrained(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType == NetworkType.METERED
    }

    /**
     * True when the constraint blocks work: no connection or, from API 26, a connected network
     * that is not metered.
     */
    override fun isTrackerValueMatching(value: NetworkState): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            !value.isConnected || !value.isMetered
        } else {
            // the metered state is not taken into account before API 26
            Logger.get()
            // Before API 26 only connectivity is checked, so any connected network satisfies it.
            !value.isConnected
        }
    }

    companion object {
        private val LOG_TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr")
    }
}
