/*
 * A one-argument callback that cancels its CancellationSignal on every call, whatever throwable it
 * is given.
 */
package unnamed

import android.os.CancellationSignal

class CancelSignalOnError(
    @JvmField val signal: CancellationSignal,
    @JvmField val mode: Int
) : Function1<Throwable?, Unit> {
    override fun invoke(th: Throwable?) {
        signal.cancel()
    }
}
