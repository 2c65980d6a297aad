/*
 * Suspending task that uploads a user image, then stores a copy of the cached auth carrying the
 * new avatar URL and notifies both flows.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import java.io.File

class ChatUploadTask(
    val manager: AuthSession,
    val file: File
) : suspend (CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: CoroutineScope): OperationResult {
        val result = manager.repository.uploadUserImage(file)
        // A failed upload is returned at once, so the cache and both flows stay untouched.
        if (!result.isOk()) return result
        val updatedAuth = AuthSession.cachedAuth?.copy(
            userAvatarUrl = manager.repository.getUserAvatar()
        )
        AuthSession.cachedAuth = updatedAuth
        manager.events.emit(Unit)
        manager.authState.emit(updatedAuth)
        return result
    }
}
