/*
 * Wraps another okio sink so that each write, flush and close sits between enter and exit on an
 * AsyncTimeout. Writes are cut into chunks of about 64 KiB along segment boundaries, and each
 * chunk gets its own timeout window. An IOException raised after the timeout has fired becomes a
 * timeout exception that carries it. A call that succeeds after the timeout has fired still throws
 * a timeout exception.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.IOException
import okio.AsyncTimeout
import okio.Buffer
import okio.Sink as ClosableSink
import okio.Timeout
import okio.checkOffsetAndCount

/**
 * A sink that runs each write, flush and close of [sink] under [timeout].
 */
class TimeoutSink(val timeout: AsyncTimeout, val sink: ClosableSink) : ClosableSink {

    override fun timeout(): Timeout = timeout

    override fun write(source: Buffer, byteCount: Long) {
        // Throws before any write if byteCount is negative or larger than source holds.
        checkOffsetAndCount(source.size, 0L, byteCount)

        var remaining = byteCount
        while (remaining > 0L) {
            // Count how many bytes to write. This loop guarantees we split on a segment boundary.
            var toWrite = 0L
            var s = source.head!!
            // Adds whole segments until 64 KiB is reached or the rest fits. For example, with
            // 10000 bytes left in 8192-byte segments, the total goes 8192, then 16384, and is
            // capped to 10000.
            while (toWrite < 65536L) {
                val segmentSize = (s.limit - s.pos).toLong()
                toWrite += segmentSize
                if (toWrite >= remaining) {
                    toWrite = remaining
                    break
                }
                s = s.next!!
            }

            // Emit one write. Only this section is subject to the timeout.
            var throwOnTimeout = false
            timeout.enter()
            try {
                sink.write(source, toWrite)
                remaining -= toWrite
                throwOnTimeout = true
            } catch (e: IOException) {
                throw if (timeout.exit()) timeout.`access$newTimeoutException`(e) else e
            } finally {
                val throwsOnClose = this.timeout.exit()
                // A write that returned normally but outlasted the timeout still fails, with no
                // cause attached.
                if (throwOnTimeout && throwsOnClose) throw this.timeout.`access$newTimeoutException`(null)
            }
        }
    }

    override fun flush() {
        var throwOnTimeout = false
        timeout.enter()
        try {
            sink.flush()
            throwOnTimeout = true
        } catch (e: IOException) {
            throw if (timeout.exit()) timeout.`access$newTimeoutException`(e) else e
        } finally {
            val throwsOnClose = timeout.exit()
            if (throwOnTimeout && throwsOnClose) throw timeout.`access$newTimeoutException`(null)
        }
    }

    override fun close() {
        var throwOnTimeout = false
        timeout.enter()
        try {
            sink.close()
            throwOnTimeout = true
        } catch (e: IOException) {
            throw if (timeout.exit()) timeout.`access$newTimeoutException`(e) else e
        } finally {
            val throwsOnClose = timeout.exit()
            if (throwOnTimeout && throwsOnClose) throw timeout.`access$newTimeoutException`(null)
        }
    }

    override fun toString() = "AsyncTimeout.sink($sink)"
}
