/*
 * Runs a suspend block and catches any Throwable. A success value goes to the handle's callback if
 * one is set, and a failure goes to handle.onError.
 */
package unnamed

class RequestRunner(val handle: RequestHandle, val block: suspend () -> Any?) : suspend (GD) -> Unit {
    override suspend fun invoke(scope: GD) {
        val result: Result<Any?> = runCatching {
            block()
        }
        if (result.isSuccess) {
            (handle.callback as ResultCallback?)?.invoke(result.getOrNull())
        }
        result.exceptionOrNull()?.let {
            handle.onError(it)
        }
    }
}
