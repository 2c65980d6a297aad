/*
 * Runs a suspending block to completion on the calling thread and returns whatever the launcher's
 * blocking call yields.
 */
package unnamed

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

object CoroutineUtils {
    @JvmStatic
    fun runBlockingSafely(block: suspend CoroutineScope.() -> Unit): Any? {
        // clears the interrupted flag before blocking
        Thread.interrupted()
        val coroutine = block
        // The block runs with an empty context, so no extra context elements are added.
        return CoroutineLauncher.runBlocking(EmptyCoroutineContext, coroutine)
    }
}
