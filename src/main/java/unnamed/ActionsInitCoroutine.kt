/*
 * Suspends only to call initialize on the given ActionsController.
 */
package unnamed

class ActionsInitCoroutine(
    private val controller: ActionsController
) {
    suspend fun run() {
        controller.initialize()
    }
}
