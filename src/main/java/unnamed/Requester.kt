/*
 * Declares a single suspending call that runs a block under an idempotence token.
 */
package unnamed

interface Requester {
    suspend fun request(idempotenceToken: String, block: suspend () -> Unit)
}
