/*
 * Passes the source's index to the shared OrderService; a source that is not an IndexedOrderSource
 * throws ClassCastException.
 */
package unnamed

class DelayCoroutine(val source: OrderSource){
    suspend fun run() {
        OrderService.instance.process((source as IndexedOrderSource).index)
    }
}
