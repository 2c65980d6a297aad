package unnamed

import java.nio.ByteBuffer

/**
 * Destination of raw bytes for the wire-format writers: [WireOutput] builds on it, and array and
 * buffer writers hand their bytes to it.
 */
abstract class ByteSink {
    /** Writes [length] bytes of [value] starting at [offset]. */
    abstract fun putBytes(value: ByteArray, offset: Int, length: Int)

    /** Writes the remaining bytes of [value], from its position up to its limit. */
    abstract fun write(value: ByteBuffer)
}
