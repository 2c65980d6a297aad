package unnamed

import kotlinx.coroutines.CoroutineScope

class ActionLambda2(
	val holder: ChatSession,
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Every call sends the same shared ChatEvent instance to the view.
		holder.view.dispatch(ChatEvent.INSTANCE)
	}


}
