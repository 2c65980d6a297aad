@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package unnamed

import kotlinx.coroutines.channels.ChannelSegment

/**
 * A function object that creates the segment following the given one.
 */
object SegmentCreator : (Long, ChannelSegment<Any?>) -> ChannelSegment<Any?> {
    /**
     * The new segment takes prev's channel. A null channel throws here.
     */
    override fun invoke(id: Long, prev: ChannelSegment<Any?>): ChannelSegment<Any?> = ChannelSegment(id, prev, prev.channel!!, 0)
}
