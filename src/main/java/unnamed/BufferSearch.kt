/*
 * Searches a buffered source for the first byteCount bytes of bytes, returning their index before
 * toIndex or -1. Each pass searches the bytes already buffered, then reads more and resumes from
 * where a match could still begin.
 */
package unnamed

public fun SourceReader.indexOfBytes(
    bytes: ByteSequence,
    byteCount: Int,
    toIndex: Long,
): Long {
  val bytesSize = bytes.size()
  val byteCountLong: Long = byteCount.toLong()

  RangeChecks.checkBounds(bytesSize, 0L, byteCountLong)

  check(!closed) { "closed" }

  var offset = 0L

  while (true) {
    val result = BufferIndex.indexOf(buffer, bytes, offset, toIndex, byteCount)

    if (result != -1L) {
      return result
    }

    val lastBufferSize = buffer.size
    // A match at nextOffset or later may need unread bytes: with 10 bytes buffered and byteCount
    // 3, nextOffset is 8.
    val nextOffset = lastBufferSize - byteCountLong + 1
    if (nextOffset >= toIndex) {
      return -1L
    }

    if (lastBufferSize >= toIndex) {
      val firstPossibleIndex = maxOf(1L, lastBufferSize - toIndex + 1).toInt()
      var lastPossibleIndex = minOf(byteCountLong, buffer.size - offset + 1).toInt() - 1
      if (firstPossibleIndex > lastPossibleIndex) {
        return -1L
      }

      // Give up unless a partial match may continue past the end of the buffer.
      while (!buffer.rangeMatches(lastPossibleIndex, bytes, buffer.size - lastPossibleIndex)) {
        if (lastPossibleIndex == firstPossibleIndex) {
          return -1L
        }
        lastPossibleIndex--
      }
    }

    // Reads up to DEFAULT_BUFFER_SIZE more bytes; -1 means the source is exhausted.
    if (source.read(buffer, DEFAULT_BUFFER_SIZE.toLong()) == -1L) {
      return -1L
    }

    offset = maxOf(offset, nextOffset)
  }
}
