/*
 * Emits values into a shared holder. The first value is wrapped by ls1.a, resumes resumeTarget
 * with a successful yQ0 result and is stored in deferredRef. Later values are passed to the stored
 * object's h. The scope's context must hold a Job under Fc0.a, or the first emission throws.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.Result
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class DeferredEmitter(
        val deferredRef: Ref.ObjectRef<eq0?>,
        val scope: CoroutineScope,
        val resumeTarget: hz
) : DY<Any?> {

    override suspend fun emit(value: Any?) {
        val existing = deferredRef.element
        if (existing != null) {
            val factor = existing as G51
            factor.h(value)
        } else {
            val g = ls1.a(value)
            val coroutineContext: CoroutineContext = scope.coroutineContext
            val a = Fc0.a
            val b = coroutineContext[a] as Gc0?
            val contextCheck = null == b
            if (contextCheck) {
                throw IllegalStateException("Current context doesn't contain Job in it: $coroutineContext".toString())
            }
            val result = Result.success(yQ0(g))
            resumeTarget.K(result)
            deferredRef.element = g
        }
    }

}
