/*
 * Forwards each item it is invoked with to c's c method.
 */
package unnamed

class Xt(
    val c: Yt
) {
    suspend fun invoke(item: iL0) {
        c.c(item)
    }
}
