/*
 * Okio sink that passes timeout, close, flush and write straight to delegate. Subclasses can
 * override any of these to intercept the stream.
 */
package unnamed

import java.io.IOException
import okio.Buffer as BufferSource
import okio.Sink as ClosableSink
import okio.Timeout

abstract class ForwardingSink(
    delegate: ClosableSink
) : ClosableSink {

    @get:JvmName("delegate")
    val delegate: ClosableSink = delegate

    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "delegate"),
        level = DeprecationLevel.ERROR,
    )
    /**
     * A JVM name containing a hyphen cannot be called from Java, and Kotlin callers get a compile
     * error pointing them to the property.
     */
    @JvmName("-deprecated_delegate")
    fun delegate(): ClosableSink = delegate

    override fun timeout(): Timeout = delegate.timeout()

    override fun close() = delegate.close()

    @Throws(IOException::class)
    override fun flush() = delegate.flush()

    @Throws(IOException::class)
    override fun write(source: BufferSource, byteCount: Long) = delegate.write(source, byteCount)

    /**
     * Gives the subclass's simple name with the delegate's string in parentheses.
     */
    override fun toString(): String = javaClass.simpleName + "(" + delegate + ")"
}
