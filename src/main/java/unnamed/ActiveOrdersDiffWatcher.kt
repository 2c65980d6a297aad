package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Watches the statuses of the active orders and announces the ids of the orders whose status
 * changed (see OrderDiffCheckContinuation). The first check only records the statuses.
 */
class ActiveOrdersDiffWatcher(val logger: Logger) {
    /** One check at a time: each reads and writes the ids and states below. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1))

    val changedOrderIds: MutableSet<Long> = LinkedHashSet()

    val orderStates = HashMap<Long, OrderState>()

    @Volatile
    var enabled = false

    val flow = MutableSharedFlow<ActiveOrdersDiff>(replay = 1)

    val diffs: Flow<ActiveOrdersDiff>
        get() = flow
}
