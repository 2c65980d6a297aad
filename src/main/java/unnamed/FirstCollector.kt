/*
 * Completes deferred from source through a DeferredEmitter sharing holder; if holder stays null
 * after collection it fails with NoSuchElementException, and any throwable completes it with
 * ErrorResult4 before being rethrown.
 */
package unnamed

import kotlin.jvm.internal.Ref

class FirstCollector(private val source: ValueFlow<Any?>, private val deferred: DeferredImpl) {
    suspend fun invoke(scope: LaunchScope) {
        try {
            val holder = Ref.ObjectRef<Any?>()
            this.source.collect(DeferredEmitter(holder, scope, this.deferred))
            if (holder.element == null) {
                this.deferred.complete(Result.failure<Any?>(NoSuchElementException("Flow is empty")))
            }
        } catch (e: Throwable) {
            this.deferred.complete(ErrorResult4(e, false))
            throw e
        }
    }
}
