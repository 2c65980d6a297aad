/*
 * Suspends to load the record for id through holder's repository, returning it untyped.
 */
package unnamed

class AwaitResultCoroutine(
    val holder: PaymentsRepository,
    val id: Int,
) {
    suspend fun invokeSuspend(): Any? {
        return holder.repository.load(id)
    }


}
