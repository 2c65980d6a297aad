/*
 * Holds one 8192-byte chunk of a circular, doubly linked chain, readable from pos up to limit.
 * push and pop relink neighbours, share hands out a non-owning view over the same array, and
 * writeTo moves bytes into an owning segment, compacting it first when its tail lacks room.
 */
package unnamed

class BufferSegment {

    val owner: Boolean

        get() = field

    var next: BufferSegment? = null

        get() = field

        set(value) {
            field = value
        }

    var pos: Int = 0

        get() = field

        set(value) {
            field = value
        }

    var prev: BufferSegment? = null

        get() = field

        set(value) {
            field = value
        }

    var shared: Boolean = false

        get() = field

        set(value) {
            field = value
        }

    val data: ByteArray

        get() = field

    var limit: Int = 0

        get() = field

        set(value) {
            field = value
        }

    constructor() {
        this.data = ByteArray(8192)
        this.owner = true
        this.shared = false
    }

    constructor(data: ByteArray, mark: Int, l: Int, shareBuffer: Boolean, owner: Boolean) {
        this.data = data
        this.pos = mark
        this.limit = l
        this.shared = shareBuffer
        this.owner = owner
    }

    /**
     * Unlinks this segment and returns its successor, or null when next points back to itself,
     * meaning it was alone; both links must be set, or the !! throws.
     */
    fun pop(): BufferSegment? {
        val newPrev = next
        val result = if (newPrev == this) null else newPrev
        val previous = prev!!
        val nextSegment = next
        previous.next = nextSegment
        val following = next!!
        val previousSegment = prev
        following.prev = previousSegment
        next = null
        prev = null
        return result
    }

    /**
     * Inserts segment directly after this one; this.next must already be set, even if only to
     * this.
     */
    fun push(segment: BufferSegment) {
        segment.apply {
            this.prev = this@BufferSegment
            this.next = this@BufferSegment.next
            val nextBuf = this@BufferSegment.next
            nextBuf!!.prev = this
            this@BufferSegment.next = this
        }
    }

    /**
     * Marks this segment shared and returns a non-owning segment over the same array with the same
     * pos and limit, so neither side may compact it.
     */
    fun share(): BufferSegment {
        this.shared = true
        val bytes = this.data
        val start = this.pos
        val end = this.limit
        val segment = BufferSegment(bytes, start, end, true, false)
        return segment
    }

    fun writeTo(sink: BufferSegment, len: Int) {
        val newOwner = sink.owner
        val arr = sink.data
        if (!newOwner) throw IllegalStateException("only owner can write")
        var end = sink.limit
        // Not enough tail room, so the sink's readable bytes shift to index 0: pos 6000, limit
        // 8000, len 1000 gives 9000 > 8192, so 2000 bytes move, limit becomes 2000 and the write
        // lands at 2000..3000; shared sinks and totals over 8192 throw.
        if (end + len > 8192) {
            val shared = sink.shared
            if (shared) throw IllegalArgumentException()
            val start = sink.pos
            val diff = end + len - start
            if (diff > 8192) throw IllegalArgumentException()
            arr.copyInto(arr, 0, start, end)
            sink.limit = sink.limit - sink.pos
            sink.pos = 0
        }
        end = sink.limit
        val currentPos = this.pos
        data.copyInto(arr, end, currentPos, this.pos + len)
        sink.limit = sink.limit + len
        pos += len
    }
}
