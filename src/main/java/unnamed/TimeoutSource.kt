/*
 * Implements an okio Source in one of two modes chosen by the constructor. Mode 0 wraps another
 * source so that each read and close runs inside an AsyncTimeout. Mode 1 first checks a Timeout,
 * then reads an InputStream straight into the sink's tail segment. The target and next fields hold
 * different types in each mode and are cast on every call, so kind has to match what the
 * constructor stored.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")

package unnamed

import java.io.IOException
import java.io.InputStream
import okio.AsyncTimeout as Ua
import okio.Buffer as Buffer2
import okio.SegmentPool
import okio.Source as S41
import okio.Timeout as Rb1
import okio.isAndroidGetsocknameError

class TimeoutSource : S41 {
    /**
     * 0 means the wrapped source; any other value takes the InputStream branch.
     */
    private val kind: Int
    private val target: Any // Ua или InputStream
    private val next: Any   // S41 или Rb1

    constructor(input: InputStream, timeout: Rb1) {
        this.kind = 1
        this.target = input
        this.next = timeout
    }

    constructor(timeout: Ua, source: S41) {
        this.kind = 0
        this.target = timeout
        this.next = source
    }

    override fun read(sink: Buffer2, byteCount: Long): Long {
        return when (kind) {
            0 -> {
                val timeout = target as Ua
                val source = next as S41
                // enter has to come before the read, and exit returning true means the deadline
                // passed.
                timeout.enter()
                val read = try {
                    try {
                        source.read(sink, byteCount)
                    } catch (caught: IOException) {
                        // An IOException raised after the deadline is replaced by the timeout's
                        // exception, with the original kept as its cause.
                        throw if (timeout.exit()) timeout.`access$newTimeoutException`(caught) else caught
                    }
                } catch (e: Throwable) {
                    timeout.exit()
                    throw e
                }
                // A read that finished after the deadline still fails, and its byte count is
                // dropped.
                if (timeout.exit()) {
                    throw timeout.`access$newTimeoutException`(null)
                }
                read
            }
            else -> {
                if (byteCount == 0L) return 0L
                if (byteCount < 0) {
                    throw IllegalArgumentException("byteCount < 0: $byteCount")
                }
                return try {
                    (next as Rb1).throwIfReached()
                    val tail = sink.writableSegment(1)
                    // Reads only what fits in the segment: with limit 8000 and byteCount 1000,
                    // only 192 bytes are read.
                    val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
                    val bytesRead = (target as InputStream).read(tail.data, tail.limit, maxToCopy)
                    if (bytesRead == -1) {
                        // At end of stream, a tail segment left empty is unlinked from sink and
                        // handed to SegmentPool, so sink keeps no empty segment.
                        if (tail.pos == tail.limit) {
                            sink.head = tail.pop()
                            SegmentPool.recycle(tail)
                        }
                        -1L
                    } else {
                        // The segment limit and the sink size both have to grow, or the buffer
                        // would lose track of the new bytes.
                        tail.limit += bytesRead
                        sink.size += bytesRead
                        bytesRead.toLong()
                    }
                } catch (e: AssertionError) {
                    // This Android AssertionError is rethrown as an IOException so callers treat
                    // it as an I/O failure; any other AssertionError propagates unchanged.
                    if (e.isAndroidGetsocknameError) {
                        throw IOException(e)
                    }
                    throw e
                }
            }
        }
    }

    override fun close() {
        when (kind) {
            0 -> {
                val timeout = target as Ua
                val source = next as S41
                timeout.enter()
                try {
                    try {
                        source.close()
                    } catch (caught: IOException) {
                        throw if (timeout.exit()) timeout.`access$newTimeoutException`(caught) else caught
                    }
                } catch (e: Throwable) {
                    timeout.exit()
                    throw e
                }
                // As in read, a close that ends after the deadline is reported as a timeout.
                if (timeout.exit()) {
                    throw timeout.`access$newTimeoutException`(null)
                }
            }
            else -> (target as InputStream).close()
        }
    }

    override fun timeout(): Rb1 = when (kind) {
        0 -> target as Ua
        else -> next as Rb1
    }

    override fun toString(): String = when (kind) {
        0 -> "AsyncTimeout.source($next)"
        else -> "source($target)"
    }
}
