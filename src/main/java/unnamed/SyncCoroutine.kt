/*
 * Passes the two ints and tag to owner.repository.sync, with 2 last.
 */
package unnamed

class SyncCoroutine(val first:Int, val second: Int, val owner:PaymentsRepository, val tag:String) {
    suspend fun run() {
            owner.repository.sync(first, second, tag, 2)

    }

}
