package unnamed

import kotlinx.coroutines.CancellableContinuation

// resumeIfActive, the value form of the function below, stands in JobUtils.kt.

fun CancellableContinuation<*>.resumeWithExceptionIfActive(error: Throwable) {
    if (this.isActive) this.resumeWith(Result.failure(error))
}
