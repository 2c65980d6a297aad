/*
 * Routes several callback styles into one suspended continuation, so whichever callback fires
 * resumes the waiting coroutine with a value or a failure. onError and onResult resume only when
 * continuation.a() returns true; install failure codes are split between a plain code result and a
 * RuStoreInstallException.
 */
package unnamed

import ru.rustore.sdk.appupdate.errors.RuStoreInstallException

/**
 * Resumes a suspended call from the different callback styles it implements.
 */
class InstallCallbackAdapter(
    val continuation: ls<Any?>,
    val kind: Int
) : DomError, ResultCallback6, ValueFunction, ResultCallback3 {

    override fun onError(e: TypedException2) {
        if (continuation.a()) {
            continuation.resumeWith(Result.failure(e))
        }
    }

    /**
     * Codes 2, 9901 and 9902 resume with a RuStoreInstallException; any other code, such as 5,
     * resumes through resumeWithCode. Both kind branches apply the same split.
     */
    override fun onInstallFailure(code: Int) {
        when (kind) {
            3 -> {
                val target = continuation
                if (code != 2 && code != 9901 && code != 9902) {
                    InstallResults.resumeWithCode(target, code)
                } else {
                    InstallResults.resumeWithError(target, RuStoreInstallException(code))
                }
            }
            else -> {
                val target = continuation
                if (code != 2 && code != 9901 && code != 9902) {
                    InstallResults.resumeWithCode(target, code)
                } else {
                    InstallResults.resumeWithError(target, RuStoreInstallException(code))
                }
            }
        }
    }

    /**
     * With no exception, a set d flag calls p(null) instead of resuming with f(); a non-null
     * exception resumes as a failure.
     */
    override fun onComplete(task: xa1<*>) {
        val e = task.e()
        if (e == null) {
            if ((task as P22<*>).d) {
                continuation.p(null)
                return
            }
            continuation.resumeWith(Result.success(task.f()))
            return
        }
        continuation.resumeWith(Result.failure(e))
    }

    override fun onResult(result: Any?) {
        val payload = result as CallbackResult
        if (continuation.a()) {
            continuation.resumeWith(Result.success(payload))
        }
    }

    override fun onSuccess(value: Any?) {
        ContinuationResumer.resume(continuation, value)
    }
}
