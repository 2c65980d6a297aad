/*
 * Wraps a source and counts the bytes read against an expected length. It throws an IOException
 * when the stream ends early or runs past that length. In strict mode each read is capped at the
 * bytes still expected, and at zero remaining it reports end of stream.
 */
package unnamed

import java.io.IOException
import okio.Buffer as BufferSource
import okio.ForwardingSource
import okio.Source

class ExpectedLengthSource constructor(
    delegate: Source,
    @JvmField val expectedLength: Long,
    @JvmField val strict: Boolean,
) : ForwardingSource(delegate) {
  @JvmField
  var bytesRead = 0L

  override fun read(sink: BufferSource, byteCount: Long): Long {
    var byteCount = byteCount
    when {
      bytesRead > expectedLength -> {
        byteCount = 0L
      }
      strict -> {
        val remaining = expectedLength - bytesRead
        if (remaining == 0L) {
          return -1L // Avoid polling for more bytes after reaching the limit.
        }
        byteCount = minOf(byteCount, remaining)
      }
    }

    val read = super.read(sink, byteCount)
    if (read != -1L) {
      bytesRead += read
    }
    if (bytesRead < expectedLength && read == -1L ||
        bytesRead > expectedLength) { // read body bigger than expected
      // Drop the bytes past the expected length from the sink.
      if (read > 0L && bytesRead > expectedLength) {
        // Example: expected is 10 and 8 bytes are already read, so a read of 5 brings bytesRead to
        // 13. start is then the sink size minus 3, and only the bytes before start go back into
        // the sink.
        val start = sink.size - (bytesRead - expectedLength)
        val buffer = BufferSource()
        buffer.writeAll(sink)
        sink.write(buffer, start)
        buffer.clear()
      }
      throw (IOException("expected $expectedLength bytes but got $bytesRead"))
    }
    return read
  }
}
