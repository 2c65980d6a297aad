package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ActionLambda2(
	val holder: ChatSession,
	completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Every call sends the same shared ChatEvent instance to the view.
		holder.view.dispatch(ChatEvent.INSTANCE)
	}


}
