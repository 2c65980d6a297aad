/*
 * Calls authenticate on the owning OkkApiClient with null and two zeros, returning its result.
 */
package unnamed

class OrderActionsContinuation(
    val owner: OkkApiClient
) {
    suspend fun run(): Any? {
        return owner.authenticate(null, 0, 0)
    }
}
