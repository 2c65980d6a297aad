package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** Scope factories: with no argument a main-thread supervisor scope, else a scope over the given context. */
object ScopeFactory {
    @JvmStatic fun create(): CoroutineScope = MainScope()
    @JvmStatic fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
    @JvmStatic fun main(): CoroutineScope = MainScope()
    @JvmStatic fun createScope(): CoroutineScope = MainScope()
}
