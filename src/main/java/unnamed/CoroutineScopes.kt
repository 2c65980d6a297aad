package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive as scopeIsActive

/** Scope factories: with no argument a main-thread supervisor scope, else a scope over the given context. */
object CoroutineScopes {
    @JvmStatic fun create(): CoroutineScope = MainScope()
    @JvmStatic fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
    @JvmStatic fun createScope(): CoroutineScope = MainScope()
    @JvmStatic fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
    @JvmStatic fun mainScope(): CoroutineScope = MainScope()
    @JvmStatic fun newScope(): CoroutineScope = MainScope()
    @JvmStatic fun createMain(): CoroutineScope = MainScope()
    /** Creates the main scope once early, so the main dispatcher is loaded before first use. */
    @JvmStatic fun warmUp(): CoroutineScope = MainScope()
    /** A scope for CPU-bound work. */
    @JvmStatic fun cpu(): CoroutineScope = CoroutineScope(Dispatchers.Default)
    @JvmStatic fun scopeOf(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
    @JvmStatic fun of(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
    @JvmStatic fun isActive(scope: CoroutineScope): Boolean = scope.scopeIsActive
}
