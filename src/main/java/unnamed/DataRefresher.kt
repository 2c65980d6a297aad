/*
 * Refreshing suspends on PaymentCacheManager's reload and returns no value.
 */
package unnamed

class DataRefresher(private val label: PaymentCacheManager) {
    suspend fun refresh(){
        label.reload()
    }
}
