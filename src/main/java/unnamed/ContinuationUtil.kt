package unnamed

/**
 * An inactive continuation is left alone, so a late or repeated value is dropped.
 */
fun <T> ResumableContinuation<T>.resumeIfActive(value: T) {
    if (this.isActive) this.resumeWith(Result.success(value))
}

fun ResumableContinuation<*>.resumeWithExceptionIfActive(error: Throwable) {
    if (this.isActive) this.resumeWith(Result.failure(error))
}
