package unnamed

import kotlinx.coroutines.CoroutineScope

class SendEmptyEventLambda(private val owner: ChatSession2) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The scope is not used. The session UI gets an OperatorException with an empty message.
    owner.ui.showError(OperatorException(""))
  }
}
