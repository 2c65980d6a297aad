/*
 * Treats a null CancellationSignal as not cancelled, so the callback runs when there is no signal
 * or the signal has not been cancelled.
 */
package unnamed

import android.os.CancellationSignal

object CancellationHelper {

    @JvmStatic
    fun isCanceled(cancellationSignal: CancellationSignal?): Boolean {
        return cancellationSignal != null && cancellationSignal.isCanceled
    }

    @JvmStatic
    fun runIfNotCanceled(cancellationSignal: CancellationSignal?, callback: () -> Unit) {
        if (!isCanceled(cancellationSignal)) {
            callback()
        }
    }
}
