/*
 * Base for constraint checks that pair a cached tracker value with a match against a WorkSpec; a
 * spec counts as constrained only when both hold.
 */
package unnamed

import kotlin.coroutines.EmptyCoroutineContext

abstract class ConstraintController<T>(
    val tracker: CachedValueHolder<T>
) : WorkConstraintsTracker {

    abstract fun isTrackerValueMatching(value: T): Boolean

    abstract fun getPriority(): Int

    override fun isConstrained(workSpec: WorkSpec): Boolean {
        // Short-circuits, so the tracker value is computed only for specs that match.
        return matchesWorkSpec(workSpec) && isTrackerValueMatching(tracker.computeValue())
    }

    // Buffered (-2) channel flow that suspends on overflow
    override fun track(constraints: Constraints): BlockChannelFlow =
        BlockChannelFlow(TrackConstraintsAction(this, null), EmptyCoroutineContext, -2, BufferOverflow.SUSPEND)
}
