/*
 * Removes a pending waiter from an EventFlow buffer slot on disposal, under the channel's lock.
 */
package unnamed

internal class ChannelSlotDisposable(
    private val channel: EventFlow,
    private val index: Long,
    private val element: Any?,
    private val continuation: ls
) : Disposable {

    override fun dispose() {
        synchronized(channel) {
            // A slot below the head was already consumed, and one holding another object was
            // reused, so both are left alone.
            if (index < channel.headIndex()) return
            val buffer = channel.buffer!!
            if (buffer.slotAt(index) !== this) return
            buffer.setSlot(index, EMPTY)
            channel.trim()
        }
    }
}
