/*
 * Manages a growable array of subscriber slots for a shared flow, along with a subscriber count
 * and an optional count flow. allocateSlot and freeSlot change the array and the counters while
 * holding this object's lock. Afterwards, outside the lock, they resume the returned continuations
 * and adjust the count flow. Subclasses supply new slots and arrays.
 */
package unnamed

abstract class SharedFlowBase {
    @JvmField
    var slots: Array<SharedFlowSlot?>? = null

    @JvmField
    var subscriberCount = 0

    @JvmField
    var nextSlotIndex = 0

    @JvmField
    var subscriptionCountFlow: IntStateFlow? = null

    fun freeSlot(slot: SharedFlowSlot) {
        val subscriptionCountFlow: IntStateFlow?
        val result = synchronized(this) {
            subscriberCount--
            subscriptionCountFlow = this.subscriptionCountFlow
            // With no subscribers left, the next search starts again at index 0.
            if (subscriberCount == 0) nextSlotIndex = 0
            slot.free(this)
        }
        // The continuations freed by the slot are resumed outside the lock.
        for (element in result) {
            element?.resumeWith(Result.success(Unit))
        }
        subscriptionCountFlow?.addValue(-1)
    }

    fun allocateSlot(): SharedFlowSlot {
        val subscriptionCountFlow: IntStateFlow?
        val slot: SharedFlowSlot = synchronized(this) {
            var slots = this.slots
            if (slots == null) {
                slots = createSlotArray()
                this.slots = slots
            } else if (subscriberCount >= slots.size) {
                val copyOf = slots.copyOf(slots.size * 2)
                this.slots = copyOf
                slots = copyOf
            }
            var index = nextSlotIndex
            var slot: SharedFlowSlot?
            // Walk the slots round-robin until one can be taken
            do {
                slot = slots[index]
                if (slot == null) {
                    slot = createSlot()
                    slots[index] = slot
                }
                index++
                if (index >= slots.size) index = 0
            } while (!slot.allocate(this))
            // The next search starts just after the slot that was taken.
            nextSlotIndex = index
            subscriberCount++
            subscriptionCountFlow = this.subscriptionCountFlow
            slot
        }
        subscriptionCountFlow?.addValue(1)
        return slot
    }

    abstract fun createSlot(): SharedFlowSlot

    abstract fun createSlotArray(): Array<SharedFlowSlot?>

    fun ensureSubscriptionCount(): IntStateFlow = synchronized(this) {
        var fl = subscriptionCountFlow
        if (fl == null) {
            // The count flow is created on first request and starts with the current subscriber
            // count.
            fl = IntStateFlow(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST).also {
                it.tryEmit(subscriberCount)
            }
            subscriptionCountFlow = fl
        }
        fl
    }
}
