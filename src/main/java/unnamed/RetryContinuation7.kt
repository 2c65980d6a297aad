/*
 * Calls owner.loadPage with zero limit, offset and page and a null last argument, and returns its
 * result.
 */
package unnamed

class RetryContinuation7(
    val owner: Repository
) {
    suspend fun invokeSuspend(result: Any?): Any? {
        val limit = 0
        val offset = 0
        val page = 0L
        return owner.loadPage(limit, offset, page, null)
    }
}
