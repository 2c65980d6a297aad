/*
 * Runs a suspend block in the given scope and reports the outcome to a Callback4: onSuccess with
 * the result, onCancel on cancellation, or onError on any other throwable.
 */
package unnamed

import java.util.concurrent.CancellationException

class CallbackCoroutine<R>(
    val block: suspend CoroutineScope.() -> R,
    val callback: Callback4
) {
    suspend fun run(scope: CoroutineScope){
        val result = try {
            scope.block()
        } catch (e: CancellationException) {
            callback.onCancel()
            return
        } catch (e: Throwable) {
            callback.onError(e)
            return
        }
        // A throw from onSuccess itself is also routed to onCancel or onError.
        try {
            callback.onSuccess(result)
        } catch (e: CancellationException) {
            callback.onCancel()
        } catch (e: Throwable) {
            callback.onError(e)
        }
    }
}
