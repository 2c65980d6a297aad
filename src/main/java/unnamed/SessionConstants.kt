/*
 * Holds a single shared StoreKey named session_id.
 */
package unnamed

object SessionConstants {
    val sessionIdKey = StoreKey("session_id")
}
