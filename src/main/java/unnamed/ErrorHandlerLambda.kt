/*
 * A one-argument callback that resumes the coroutine waiting on it. Id 2 resumes it normally with
 * the argument as AppUpdateInfo; every other id resumes it by throwing the argument as a
 * ReviewError.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Lambda
import ru.rustore.sdk.appupdate.model.AppUpdateInfo

class ErrorHandlerLambda(val it: Continuation<AppUpdateInfo>, val id: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (id) {
            0 -> {
                // An argument of the wrong type makes the cast throw inside invoke, and the
                // coroutine is not resumed by this call.
                it.resumeWithException((p1 as ReviewError))
                Unit
            }

            1 -> {
                it.resumeWithException((p1 as ReviewError))
                Unit
            }

            2 -> {
                it.resume((p1 as AppUpdateInfo))
                Unit
            }

            3 -> {
                it.resumeWithException((p1 as ReviewError))
                Unit
            }

            else -> {
                it.resumeWithException((p1 as ReviewError))
                Unit
            }
        }
    }

}
