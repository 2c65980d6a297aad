/*
 * Wraps another okio Source and forwards close, read and timeout to it unchanged, so a subclass
 * overrides only the calls it changes. The delegate is fixed at construction, and toString shows
 * the subclass's simple name around the delegate's text.
 */
package unnamed

import java.io.IOException
import okio.Buffer as ChunkBuffer
import okio.Source as ReadableStream
import okio.Timeout as StreamTimeout

abstract class DelegatingSource(@get:JvmName("delegate") val delegate: ReadableStream) : ReadableStream {

    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "delegate"),
        level = DeprecationLevel.ERROR,
    )
    @JvmName("-deprecated_delegate")
    fun delegate(): ReadableStream = delegate

    override fun close() = delegate.close()

    @Throws(IOException::class)
    override fun read(sink: ChunkBuffer, byteCount: Long): Long = delegate.read(sink, byteCount)

    override fun timeout(): StreamTimeout = delegate.timeout()

    override fun toString(): String = "${javaClass.simpleName}($delegate)"
}
