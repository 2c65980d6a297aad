/*
 * Forwards order changes to the tracker, with false, only while its started flag is set.
 */
package unnamed

class StateUpdateCoroutine(private val parent: RadarOrderTracker) {

    fun update(order: OrderWithChanges) {
        if (parent.started)
            parent.onTrackingOrderChanged(order, false)
    }
}
