package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** ActiveOrdersPopup with no orders left: the popup closes two seconds later (ResumeDismissLambda). */
class EmptyOrdersLambda(
    private val popup: ActiveOrdersPopup,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ResumeDismissLambda(popup).run()
    }
}
