/*
 * Event flow holding an integer whose value is read from one buffer slot under the object's lock.
 */
package unnamed

class IntStateFlow(
    replay: Int,
    extraBufferCapacity: Int,
    onBufferOverflow: OverflowPolicy
) : EventFlow(replay, extraBufferCapacity, onBufferOverflow), ValueState {

    override val value: Int
        get() = synchronized(this) {
            val buf = buffer!!
            (getSlot(buf, head + (tail + count() - head).toInt() - 1L) as Number).toInt()
        }

    /**
     * Reads and emits under one lock, so with a current value of 5, addValue(3) emits 8 with no
     * other synchronized(this) caller in between.
     */
    fun addValue(i: Int) {
        synchronized(this) {
            val buf = buffer!!
            val lastVal = (getSlot(buf, head + (tail + count() - head).toInt() - 1L) as Number).toInt()
            emitValue(lastVal + i)
        }
    }
}
