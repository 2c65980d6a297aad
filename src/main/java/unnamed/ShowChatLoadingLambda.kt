package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ShowChatLoadingLambda(
	val holder: ChatSession,
	completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Authorization has begun: the view shows the loading state.
		holder.view.renderState(ChatLoading)
	}


}
