package unnamed

import kotlinx.coroutines.CoroutineScope

class SendEmptyEventLambda(private val owner: DriverChatSession) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The scope is not used. The session UI shows the loaded chat with no operator name.
    owner.ui.renderState(ChatLoaded(""))
  }
}
