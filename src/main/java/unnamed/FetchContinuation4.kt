/*
 * Wraps whatever owner.D(null, 0, 0L) returns in a NumberListAdapter and returns that adapter.
 */
package unnamed

class FetchContinuation4(
    val owner: km
) {
    suspend fun invokeSuspend(result: Any?): Any {
        val channel = owner.D(null, 0, 0L)
        return NumberListAdapter(channel)
    }
}
