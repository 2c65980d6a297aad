/*
 * Lets WorkManager hold back work that requires a metered network until the tracked NetworkState
 * satisfies it.
 */
package unnamed

import android.os.Build
import androidx.work.Logger
import androidx.work.NetworkType
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.controllers.ConstraintController
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class NetworkMeteredConstraintController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {

    override val reason = 7

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType == NetworkType.METERED
    }

    /**
     * True means the work is blocked. On API 26 and up the network must be both connected and
     * metered, so a connected unmetered network still blocks the work; earlier releases check
     * connectivity only.
     */
    override fun isConstrained(value: NetworkState): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            !value.isConnected || !value.isMetered
        } else {
            // the metered state is not taken into account before API 26
            Logger.get()
            !value.isConnected
        }
    }

    companion object {
        private val LOG_TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr")
    }
}
