/*
 * Reads a FileHandle from a moving position straight into the sink's tail segments. Several
 * sources may share one handle. Each tracks its own position and closed flag, and the handle's
 * lock-guarded open-stream count decides when the file itself is closed.
 */
package unnamed

import kotlin.concurrent.withLock

class FileHandleSource(
    val fileHandle: FileHandle,
    var position: Long,
) : Source {
    var closed: Boolean = false

    override fun close() {
        // A repeated close does nothing, so the shared count drops only once per source.
        if (closed) return
        closed = true
        fileHandle.lock.withLock {
            fileHandle.openStreamCount--
            if (fileHandle.openStreamCount != 0 || !fileHandle.closed) return
        }
        // Reached only when this was the last open stream and the handle was already closed; the
        // close runs outside the lock.
        fileHandle.protectedClose()
    }

    override fun read(sink: Buffer, byteCount: Long): Long {
        check(!closed) { "closed" }
        val fileOffset = position
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        val fileOffsetEnd = fileOffset + byteCount
        var currentOffset = fileOffset
        while (currentOffset < fileOffsetEnd) {
            val tail = sink.writableSegment(1)
            // Each pass reads at most what fits in the tail segment: with limit 8000 and 1000
            // bytes still wanted, at most 192 bytes are read.
            val readByteCount = fileHandle.protectedRead(
                currentOffset,
                tail.data,
                tail.limit,
                minOf(fileOffsetEnd - currentOffset, (8192 - tail.limit).toLong()).toInt(),
            )
            if (readByteCount == -1) {
                // Give back a segment that received no data.
                if (tail.pos == tail.limit) {
                    sink.head = tail.pop()
                    SegmentPool.recycle(tail)
                }
                // Returns -1 only when the end of the file comes before any byte was read;
                // otherwise the bytes read so far are returned.
                if (fileOffset == currentOffset) return -1L
                break
            }
            tail.limit += readByteCount
            val readCount = readByteCount.toLong()
            currentOffset += readCount
            sink.size += readCount
        }
        val count = currentOffset - fileOffset
        if (count != -1L) position += count
        return count
    }

    override fun timeout(): Timeout = Timeout.NONE
}
