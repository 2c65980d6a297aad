package unnamed

import kotlinx.coroutines.CoroutineScope

/** The app-wide scope for work that must outlive a screen (after an order, the address write-back). */
object AppScope {
    @JvmStatic
    val scope: CoroutineScope = CoroutineScopes.create()

    /** The same scope, as ActionClickListener3 names it. */
    @JvmStatic
    val instance: CoroutineScope get() = scope
}
