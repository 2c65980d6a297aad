/*
 * Runs a suspending function on the receiver and returns its result.
 */
package unnamed

suspend fun <T, R> suspendScopeBlock(receiver: T, fn: suspend (T) -> R): R {
    return fn(receiver)
}
