package unnamed

/**
 * A function object that creates the segment following the given one.
 */
object SegmentCreator : (Long, ChannelSegment<Any?>) -> ChannelSegment<Any?> {
    /**
     * The new segment takes prev's channel. A null channel throws here.
     */
    override fun invoke(id: Long, prev: ChannelSegment<Any?>): ChannelSegment<Any?> = ChannelSegment(id, prev, prev.channel!!, 0)
}
