/*
 * Timeout that, once reached, closes socket so that blocked reads and writes stop, and reports a
 * SocketTimeoutException.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/** An [AsyncTimeout] that closes [socket] when the timeout is reached. */
class SocketAsyncTimeout(val socket: Socket) : AsyncTimeout() {
    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            // Close failures are logged at WARNING. An AssertionError is logged only when ym1.a(e)
            // returns true; otherwise it is rethrown.
            ym1.a.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            if (ym1.a(e)) {
                ym1.a.log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                throw e
            }
        }
    }

    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        // The original IOException, when one is given, becomes the cause.
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }
}
