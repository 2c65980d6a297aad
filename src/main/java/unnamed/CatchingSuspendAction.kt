/*
 * Runs the owner activity's update check as a suspend block and swallows any Throwable, so a
 * failed check never escapes the coroutine.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class CatchingSuspendAction(
    val owner: CheckVersionActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val updateManager = owner.updateManager
            nu1.a(KS1.q(UpdateCheckBlock(updateManager)))
        } catch (e: Throwable) {
            // failures of the update check are ignored
        }
    }
}
