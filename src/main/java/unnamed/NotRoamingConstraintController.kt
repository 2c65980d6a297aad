/*
 * Tells WorkManager to hold back work whose constraints require a NOT_ROAMING network.
 * hasConstraint selects those work specs, and isConstrained is evaluated against each NetworkState
 * the tracker supplies; true means the work must wait.
 */
package unnamed

import android.os.Build
import androidx.work.Logger
import androidx.work.NetworkType
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.controllers.ConstraintController
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class NotRoamingConstraintController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {

    override val reason: Int = 7
    override fun hasConstraint(workSpec: WorkSpec) = workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING

    override fun isConstrained(value: NetworkState): Boolean {
        // From API N upward isConnected and isNotRoaming decide the result; below N only isConnected does.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Example: connected while roaming gives isNotRoaming false, so the result is true and
            // the work waits.
            !(value.isConnected && value.isNotRoaming)
        } else {
            Logger.get()
            !value.isConnected
        }
    }

    companion object {
        private val TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr")
    }
}
