/*
 * Iterates over a channel with a suspending hasNext and a plain next. hasNext claims the next
 * receive position by bumping the channel's receive counter, finds the segment holding that cell,
 * and tries to take an element there. The element, or a closed marker, stays in state until next
 * hands it out and resets it. When the cell has no sender yet, hasNext suspends and registers this
 * iterator in the cell as its waiter, moving on to later cells if that fails. onCancellation
 * passes cell cleanup to the stored continuation, and callers must call hasNext before each next.
 */
package unnamed

import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ClosedReceiveChannelException

class ChannelIterator<E>(private val channel: Channel<E>) : SuspendedSender {
    /**
     * Set only while hasNext is suspended; resumeOnClose and onCancellation act on it.
     */
    private var continuation: CancellableContinuation<Boolean>? = null
    /**
     * Holds a received element, NO_RECEIVE_RESULT when nothing is held, or CHANNEL_CLOSED after
     * the channel closed.
     */
    private var state: Any? = ChannelConstants.NO_RECEIVE_RESULT

    suspend fun hasNext(): Boolean {
        // An element that next has not taken yet makes repeated hasNext calls return true without
        // claiming another cell.
        if (state !== ChannelConstants.NO_RECEIVE_RESULT && state !== ChannelConstants.CHANNEL_CLOSED) {
            return true
        }

        var receiveSegment = channel.receiveSegment

        while (true) {
            if (channel.isClosedForReceive) {
                state = ChannelConstants.CHANNEL_CLOSED
                // A closed channel ends iteration with false, or throws its close cause when there
                // is one.
                channel.closeCause()?.let { throw it } ?: return false
            }

            val receiverPosition = channel.receiveCounter.getAndIncrement()
            val segmentId = receiverPosition / ChannelConstants.SEGMENT_SIZE
            // The position splits into a segment id and a slot; for example, with a SEGMENT_SIZE
            // of 32, position 70 is cell 6 of segment 2.
            val cellIndex = (receiverPosition % ChannelConstants.SEGMENT_SIZE).toInt()

            val segment: ChannelSegmentBase = when {
                receiveSegment.id != segmentId -> {
                    // When findSegment yields no segment, this position is dropped and the loop
                    // claims the next one.
                    channel.findSegment(segmentId, receiveSegment) ?: continue
                }
                else -> {
                    receiveSegment
                }
            }

            val result = channel.updateCellReceive(segment, cellIndex, receiverPosition, null)
            when {
                // The first attempt passes no waiter, so this result is not expected here.
                result === ChannelConstants.SUSPEND -> error("unreachable")

                result === ChannelConstants.FAILED -> {
                    // A failed cell is cleaned up only if the senders counter has already passed
                    // this position.
                    if (receiverPosition < channel.sendersCounter) segment.cleanup()
                    receiveSegment = segment
                }

                result === ChannelConstants.SUSPEND_NO_WAITER -> {
                    return suspendCoroutineUninterceptedOrReturn<Boolean> { uCont ->
                        val cont = getOrCreateCancellableContinuation(uCont.intercepted())
                        try {
                            continuation = cont

                            run registration@{
                                // Second try on the same cell, this time passing this iterator as
                                // the waiter.
                                val updated = channel.updateCellReceive(segment, cellIndex, receiverPosition, this)
                                if (updated === ChannelConstants.SUSPEND) {
                                    // The cell now holds this iterator as its waiter, so the
                                    // coroutine stays suspended until the channel resumes the
                                    // continuation.
                                    onCancellation(segment, cellIndex)
                                    return@registration
                                }

                                if (updated === ChannelConstants.FAILED) {
                                    if (receiverPosition < channel.sendersCounter) segment.cleanup()

                                    // Retry on the following cells until one can be registered on.
                                    var nextSegment = channel.receiveSegment
                                    while (true) {
                                        if (channel.isClosedForReceive) {
                                            resumeOnClose()
                                            return@registration
                                        }

                                        val position = channel.receiveCounter.getAndIncrement()
                                        val id = position / ChannelConstants.SEGMENT_SIZE
                                        val index = (position % ChannelConstants.SEGMENT_SIZE).toInt()

                                        val cellSegment: ChannelSegmentBase = if (nextSegment.id != id) {
                                            channel.findSegment(id, nextSegment) ?: continue
                                        } else {
                                            nextSegment
                                        }

                                        val nextResult = channel.updateCellReceive(cellSegment, index, position, this)
                                        if (nextResult === ChannelConstants.SUSPEND) {
                                            onCancellation(cellSegment, index)
                                            return@registration
                                        }
                                        if (nextResult === ChannelConstants.FAILED) {
                                            if (position < channel.sendersCounter) cellSegment.cleanup()
                                            nextSegment = cellSegment
                                            continue
                                        }
                                        if (nextResult === ChannelConstants.SUSPEND_NO_WAITER) {
                                            error("unexpected")
                                        }

                                        cellSegment.cleanup()
                                        state = nextResult
                                        continuation = null
                                        break
                                    }
                                } else {
                                    segment.cleanup()
                                    state = updated
                                    continuation = null
                                }

                                // Reached only after state received an element, from this cell or
                                // from a later one in the retry loop.
                                cont.resume(true, null)
                            }
                        } catch (e: Throwable) {
                            // If an exception is thrown, the claimed continuation is released
                            // before the exception is rethrown.
                            cont.releaseClaimedReusableContinuation()
                            throw e
                        }
                        // Gives the value at once if the continuation was already resumed above,
                        // otherwise the suspension marker.
                        cont.getResult()
                    }
                }

                else -> {
                    // Any other result is the element itself, which is kept until next takes it.
                    segment.cleanup()
                    state = result
                    return true
                }
            }
        }
    }

    /**
     * Hands out the element that hasNext received and clears state, so the next hasNext claims
     * another cell. After hasNext returned false it throws the close cause, or
     * ClosedReceiveChannelException when there is none.
     */
    @Suppress("UNCHECKED_CAST")
    fun next(): E {
        val result = state
        state = ChannelConstants.NO_RECEIVE_RESULT
        if (result === ChannelConstants.CHANNEL_CLOSED) throw channel.closeCause() ?: ClosedReceiveChannelException("Channel was closed")
        return result as E
    }

    private fun resumeOnClose() {
        // Called only from the retry loop, after continuation was set during suspension, and the
        // field is cleared before the continuation is resumed.
        val localContinuation = continuation!!
        continuation = null

        state = ChannelConstants.CHANNEL_CLOSED
        val cause = channel.closeCause()

        // Without a cause the suspended hasNext returns false; with one it throws that cause.
        if (cause == null) {
            localContinuation.resumeWith(Result.success(false))
        } else {
            localContinuation.resumeWith(Result.failure(cause))
        }
    }

    override fun onCancellation(segment: SegmentBase, index: Int) {
        continuation?.onCancellation(segment, index)
    }
}
