/*
 * Switches the given OrderManager into the PREPARING processing state.
 */
package unnamed

class ProcessingStateCoroutine(
    private val controller: OrderManager
) {
    suspend fun run() {
        controller.setMode(OrderProcessingState.PREPARING)
    }
}
