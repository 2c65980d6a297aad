package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The account removal logoutCoroutine waits for: remove_user through the session's repository. */
class ClientRequestLambda(
    private val session: AuthSession,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: CoroutineScope): OperationResult = session.repository.removeUser()
}
