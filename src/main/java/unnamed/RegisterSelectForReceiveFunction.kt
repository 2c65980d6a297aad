/*
 * Registers a select clause for receiving from a buffered channel, as a three-argument function
 * object bound to BufferedChannel's registerSelectForReceive. It loops over receive cells. Each
 * try takes the next receivers counter value and finds its segment and cell. It then stores a
 * result in the select, registers a suspended waiter, or tries again.
 */
package unnamed

import kotlin.jvm.internal.FunctionReferenceImpl

class RegisterSelectForReceiveFunction : FunctionReferenceImpl, (Any?, Any?, Any?) -> Any? {
    private constructor(arity: Int, owner: Class<out Any>, name: String, signature: String, flags: Int) : super(
        arity,
        owner,
        name,
        signature,
        flags
    ) {
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val channel = p1 as BufferedChannel
val select = p2 as SelectInstance
var segment = BufferedChannel.receiveSegmentUpdater.get(channel) as ChannelSegment
while (true) {
    if (channel.isClosedForReceive()) {
        (select as FlowSession).result = ChannelConstants.CHANNEL_CLOSED
        return Unit
    }
    // Claim the next receive cell; its segment is looked up when it differs from the cached one
    val andIncrement = BufferedChannel.receiversUpdater.getAndIncrement(channel)
    val segmentSize = ChannelConstants.SEGMENT_SIZE
    val segmentId = andIncrement / segmentSize
    // Counter value c maps to segment c / SEGMENT_SIZE and cell c % SEGMENT_SIZE; when no segment
    // is found, the loop tries again with a fresh counter value.
    val index = (andIncrement % segmentSize).toInt()
    val currentSegment: ChannelSegment
    if (segment.id != segmentId) {
        currentSegment = channel.findSegmentReceive(segmentId, segment) ?: continue
    } else {
        currentSegment = segment
    }
    val cellResult = channel.updateCellReceive(currentSegment, index, andIncrement, select)
    if (cellResult === ChannelConstants.SUSPEND) {
        val waiter = if(select is SuspendedSender) {
            select
        } else null
        waiter?.register(currentSegment, index)

        return Unit
    }
    if (cellResult === ChannelConstants.RETRY) {
        // A RETRY cell whose counter value is already below the senders counter is cleaned up, and
        // its segment becomes the cached one for the next try.
        if (andIncrement < channel.getSendersCounter()) currentSegment.cleanup()
        segment = currentSegment
        continue
    }
    if (cellResult === ChannelConstants.FAILED) throw IllegalStateException("unexpected")
    currentSegment.cleanup()
    (select as FlowSession).result = cellResult
    return Unit

}
    }

    companion object {
        val instance = RegisterSelectForReceiveFunction(3, BufferedChannel::class.java, "registerSelectForReceive", "registerSelectForReceive(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V", 0)
    }
}
