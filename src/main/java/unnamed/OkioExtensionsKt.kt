/*
 * Adapts java.io streams and sockets to this package's sink and source types. For a socket, one
 * SocketAsyncTimeout is passed into the inner stream adapter and also wraps that adapter's result,
 * while a plain InputStream gets a new Timeout.
 */
package unnamed

import java.io.IOException
import java.io.InputStream
import java.net.Socket

fun ClosableSink.toBufferedSink() = BufferedSink(this)

fun Source.toBufferedSource() = BufferedSource(this)

@Throws(IOException::class)
fun Socket.openSocketSink(): ClosableSink {
    val timeout = SocketAsyncTimeout(this)
    val outputStream = this.outputStream
    return timeout.sink(OutputStreamSink(outputStream, timeout))
}

fun InputStream.sourceOf() = TimeoutSource(this, Timeout())

@Throws(IOException::class)
fun Socket.openSocketSource(): Source {
    val timeout = SocketAsyncTimeout(this)
    val inputStream = this.inputStream
    return timeout.source(TimeoutSource(inputStream, timeout))
}
