/*
 * Coroutine body that, when invoked, calls callbackGcm on the owner's repository with the stored
 * speed, the session token and 2, and returns the result.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ForwardRequestLambda(
    private val owner: CoroutineScopeHolder,
    private val desiredSpeedMs: Int,
    private val sessionToken: String,
    completion: Continuation<*>? = null
) : suspend (CoroutineScope) -> Any? {
    override suspend operator fun invoke(scope: CoroutineScope) = owner.repository.callbackGcm(desiredSpeedMs, sessionToken, 2)
}
