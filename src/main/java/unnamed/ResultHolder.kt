/*
 * Pairs ResultBase with a PendingResult that each instance creates.
 */
package unnamed

class ResultHolder : ResultBase() {
    val result = PendingResult()
}
