/*
 * Runs one of four one-argument callbacks, chosen by kind, on the values captured in first and
 * second. Kind 0 settles a FutureCompleter from an optional Throwable. Kind 1 completes a
 * PendingTask and passes the CallResult on. Kind 2 records a status code once and cancels a
 * future. Any other kind marks the AppUpdateInfo as used and builds an UpdateInfoRequest for the
 * client's own package.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.content.Context
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import ru.rustore.sdk.appupdate.model.AppUpdateInfo

class DispatchLambda(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val error = p1 as Throwable?
                val completer = first as FutureCompleter
                // A null error means success; a CancellationException cancels rather than fails,
                // so cancellation is not reported as an error.
                if (error != null) {
                    if (error is CancellationException) {
                        completer.cancel()
                    } else {
                        completer.fail(error)
                    }
                } else {
                    completer.complete((second as DeferredResult).completedValue())
                }
                Unit
            }
            1 -> {
                val result = p1 as CallResult
                (first as PendingTask).complete(null)
                (second as ResultListenerImpl).onResult(result)
                Unit
            }
            2 -> {
                val error = p1 as Throwable?
                if (error is StatusException) {
                    val holder = first as StatusHolder
                    val statusCode = error.statusCode
                    // The status changes only while it still holds -256, so only the first
                    // StatusException to arrive stores its code and calls notifyStatus.
                    if (holder.status.compareAndSet(-256, statusCode)) {
                        holder.notifyStatus()
                    }
                }
                (second as CancellableFuture).cancel(false)
                Unit
            }
            else -> {
                val continuation = p1 as SdkContinuation
                (first as AppUpdateInfo).markIsUsed()
                val context: Context = (second as AppUpdateClient).context
                val packageName = context.packageName
                val onSuccess = ResultCallback(continuation, 2)
                val onFailure = ErrorCallback(continuation, 4)
                // This branch returns the new request itself, while every other branch returns
                // Unit.
                UpdateInfoRequest(context, packageName, onSuccess, onFailure, 0.toByte())
            }
        }
    }
}
