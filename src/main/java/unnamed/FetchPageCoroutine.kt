/*
 * Suspends while it loads one page of the given size through the owner's repository.
 */
package unnamed

class FetchPageCoroutine(private val owner: PaymentsRepository, private val page: Int, private val size: Int) {

    suspend fun run(): Any? {
        return owner.repository.loadPage(page, size)
    }
}
