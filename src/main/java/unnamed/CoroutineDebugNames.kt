/*
 * Holds a fixed debug level of 0. On first access of the object, the init block builds a synthetic
 * stack frame named after CoroutineUtils2 from the current call site. It also resolves two class
 * names, falling back to fixed strings if the lookup throws.
 */
package unnamed

import kotlin.coroutines.jvm.internal.BaseContinuationImpl

object CoroutineDebugNames {
    val debugLevel = 0

    init {
        val e: Throwable = Exception()
        val simpleName = CoroutineUtils2::class.java.simpleName
        val element = e.stackTrace[0]
        StackTraceElement(
            "_COROUTINE.".plus(simpleName),
            "_",
            element.fileName,
            element.lineNumber
        )
        val baseContinuationImplClassName = runCatching { BaseContinuationImpl::class.java.canonicalName }
            .getOrElse { "kotlin.coroutines.jvm.internal.BaseContinuationImpl" }
        val stackTraceRecoveryClassName = runCatching { CoroutineDebugNames::class.java.canonicalName }
            .getOrElse { "kotlinx.coroutines.internal.StackTraceRecoveryKt" }
    }
}
