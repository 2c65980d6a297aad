package unnamed

import android.content.Context

class ScopeHolder(val context: Context) {
    /**
     * A supervisor job keeps one failing child from cancelling the others; work runs on IO.
     */
    val scope = CoroutineScopes.create(DispatcherProvider.supervisorJob().plus(IoDispatcher.dispatcher))
    val lazyHelper: Lazy<Any?> = lazy(ActionRunner(this, 5))
}
