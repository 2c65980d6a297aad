/*
 * An abstract base holding a prefixed log tag and an idle-state constant of 0.
 */
package unnamed

import androidx.work.Logger

abstract class BroadcastReceiverConstraintTracker {

    companion object {
        private val TAG = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr")

        const val STATE_IDLE = 0
    }
}
