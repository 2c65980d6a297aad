/*
 * Adapts a buffered source and a java.util.zip.Inflater into an okio Source that yields
 * decompressed bytes. readInflated hands the source's head segment straight to the inflater and
 * inflates into the sink's tail segment. It then skips exactly the input bytes the inflater
 * consumed. read repeats readInflated until bytes arrive, the stream ends or input runs out, and
 * close ends the inflater and closes the source. The suppressions give access to okio's internal
 * segment APIs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER", "EXPOSED_PARAMETER_TYPE")

package unnamed

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater
import okio.Buffer as BufferSource
import okio.RealBufferedSource as BufferedSource
import okio.Segment
import okio.SegmentPool
import okio.Source
import okio.Timeout
import okio.buffer

class InflaterSource(private val source: BufferedSource, private val inflater: Inflater) : Source {
    /**
     * Counts the bytes of the source's head segment given to the inflater but not yet skipped from
     * the source. It keeps the source's position aligned with what the inflater has read.
     */
    private var bufferBytesHeldByInflater = 0
    private var closed = false

    /**
     * A plain Source is wrapped in a buffer first, and the cast expects buffer() to return a
     * RealBufferedSource.
     */
    constructor(source: Source, inflater: Inflater) : this(source.buffer() as BufferedSource, inflater)

    fun readInflated(sink: BufferSource, byteCount: Long): Long {
        if (byteCount < 0L) throw IllegalArgumentException("byteCount < 0: $byteCount")
        if (closed) throw IllegalStateException("closed")
        if (byteCount == 0L) return 0L

        // Write up to byteCount fresh bytes into the sink's tail segment.
        return try {
            val tail = sink.writableSegment(1)
            // The write is capped to the tail's free space. For example, with tail.limit at 8000,
            // a request for 1000 bytes inflates at most 192.
            val toRead: Int = Math.min(byteCount, (8192 - tail.limit).toLong()).toInt()

            // If the inflater needs input, refill it with bytes from the source.
            if (inflater.needsInput() && !source.exhausted()) {
                // The head is non-null because exhausted() returned false. One refill feeds at
                // most one segment, and those bytes stay in the source until they are skipped.
                val head: Segment? = source.buffer.head
                bufferBytesHeldByInflater = head!!.limit - head.pos
                inflater.setInput(head.data, head.pos, bufferBytesHeldByInflater)
            }

            // Decompress into the sink's tail segment.
            val bytesInflated: Int = inflater.inflate(tail.data, tail.limit, toRead)

            // Skip the bytes the inflater has consumed from the source.
            if (bufferBytesHeldByInflater != 0) {
                // For example, if 500 bytes were handed in and 120 remain unread, consumed is 380.
                // Those 380 are skipped, and 120 stay held.
                val bytesRemaining: Int = inflater.getRemaining()
                val consumed = bufferBytesHeldByInflater - bytesRemaining
                bufferBytesHeldByInflater -= consumed
                source.skip(consumed.toLong())
            }
            if (bytesInflated > 0) {
                tail.limit += bytesInflated
                sink.size += bytesInflated
                return bytesInflated.toLong()
            }
            if (tail.pos == tail.limit) {
                // We allocated a tail segment, but didn't end up needing it. Recycle!
                sink.head = tail.pop()
                SegmentPool.recycle(tail)
            }

            0L
        } catch (e: DataFormatException) {
            // Corrupt compressed data surfaces as an IOException wrapping the DataFormatException.
            throw IOException(e)
        }
    }

    override fun read(sink: BufferSource, byteCount: Long): Long {
        while (true) {
            val result = readInflated(sink, byteCount)
            if (result > 0) return result
            // Zero bytes with a finished inflater, or one waiting for a dictionary, means end of
            // stream (-1). If neither holds and the source is empty, the compressed data ended
            // early; otherwise the loop refills and tries again.
            if (inflater.finished() || inflater.needsDictionary()) return -1
            if (source.exhausted()) throw EOFException("source exhausted prematurely")
        }
    }

    override fun timeout(): Timeout {
        // The timeout comes from the raw Source under the buffered wrapper.
        return source.source.timeout()
    }

    override fun close() {
        // The closed flag keeps the inflater from being ended twice; after close, readInflated
        // throws IllegalStateException.
        if (closed) return
        inflater.end()
        closed = true
        source.close()
    }
}
