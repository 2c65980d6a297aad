/*
 * Error callback that records an ErrorCodeException's code in a status holder and ends an async
 * trace section. The code is written only while statusCode still holds -256, so the first code
 * wins and onStatusChanged runs once for it. When tracing is enabled and a method name is present,
 * the section is ended with a cookie taken from the trace owner's key hash. API 29 and up use
 * AsyncTrace; older versions call Trace.asyncTraceEnd through reflection.
 */
package unnamed

import android.os.Build
import android.os.Trace

class TraceEndOnErrorLambda(
    val statusHolder: StatusHolder,
    val traceEnabled: Boolean,
    val methodName: String?,
    val traceOwner: TraceSession
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // Update status on error
        if (error is ErrorCodeException) {
            if (statusHolder.statusCode.compareAndSet(-256, error.code)) { 
                statusHolder.onStatusChanged()
            }
        }

        // End the async trace section
        if (traceEnabled) {
            methodName?.let {
                // An async trace section ends only when this cookie and label match the ones it
                // began with. Both are derived here the same way.
                val cookie = traceOwner.key.hashCode()
                if (Build.VERSION.SDK_INT >= 29) {
                    AsyncTrace.endAsyncSection(cookie, TraceReflection.truncateLabel(it))
                } else {
                    val label = TraceReflection.truncateLabel(it)
                    try {
                        // The reflected method is looked up once and cached in TraceReflection.
                        // Lookup or invoke failures go to handleException instead of being thrown.
                        if (TraceReflection.asyncTraceEndMethod == null) {
                            TraceReflection.asyncTraceEndMethod = Trace::class.java.getMethod(
                                "asyncTraceEnd",
                                Long::class.javaPrimitiveType,
                                String::class.java,
                                Int::class.javaPrimitiveType
                            )
                        }
                        TraceReflection.asyncTraceEndMethod!!.invoke(null, TraceReflection.traceTag, label, cookie)
                    } catch (e: Exception) {
                        TraceReflection.handleException("asyncTraceEnd", e)
                    }
                }
            }
        }
    }
}
