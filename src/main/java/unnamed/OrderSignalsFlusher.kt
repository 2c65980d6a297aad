/*
 * Waits two seconds and, unless the task scope was cancelled meanwhile, drains the queued
 * order-cancelled signals and emits each one on the command channel.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class OrderSignalsFlusher(private val outer: SignalManager) {
    suspend operator fun invoke(scope: TaskScope) {
        delay(2_000)
        if (!scope.isActive) {
            return
        }

        val items = ArrayList<OrderCancelledSignal>()
        // Copying and clearing under one lock means entries added later stay queued for the next
        // run, while emitting happens outside the lock.
        synchronized(outer.ordersChangedSignalsQueue) {
            items.addAll(outer.ordersChangedSignalsQueue.values)
            outer.ordersChangedSignalsQueue.clear()
        }
        for (item in items) {
            outer.commandChannel.emit(item)
        }
    }
}
