/*
 * Handles work constraints that require a specific network request. Such work is followed only
 * through the callback flow that track builds from the constraints, and the synchronous check
 * refuses it.
 */
package unnamed

import android.net.ConnectivityManager
import kotlin.coroutines.EmptyCoroutineContext

/** Constraint controller for constraints that rely upon a network request. */
class NetworkRequestConstraintController(
    val connManager: ConnectivityManager
) : WorkConstraintsTracker {

    override fun isCurrentlyConstrained(workSpec: WorkSpec): Boolean {
        // Work that has a network request throws here because it must go through track; any other
        // work reports false.
        if (hasConstraint(workSpec)) throw IllegalStateException(
            "isCurrentlyConstrained() must never be called on" +
                    "NetworkRequestConstraintController. isCurrentlyConstrained() is called only on older " +
                    "platforms where NetworkRequest isn't supported"
        )
        return false
    }

    override fun track(constraints: Constraints): CallbackFlowBuilder =
        CallbackFlowBuilder(
            NetworkRequestTrackingBlock(constraints, this, null),
            EmptyCoroutineContext,
            -2,
            BufferOverflow.SUSPEND
        )

    override fun hasConstraint(workSpec: WorkSpec): Boolean =
        workSpec.constraints.requiredNetworkRequest != null
}
