/*
 * Routes request and getFlow to delegate by type: 0 treats it as a RemoteDelegate, and any other
 * value as a LocalDelegate.
 */
package unnamed

import kotlin.jvm.functions.Function1

class SwitchDelegate(
    private val delegate: Any,
    private val type: Int
) : ConnectionImpl2, Requester {
    override suspend fun request(channel: String, f: Function1<*, *>): Any {
        // The delegate cast throws ClassCastException when it does not match type; the cast of f
        // is unchecked.
        @Suppress("UNCHECKED_CAST")
        return when (type) {
            0 -> (delegate as RemoteDelegate).request(channel, f as (DataCollector?) -> Unit)
            else -> (delegate as LocalDelegate).request(channel, f as (DataCollector?) -> Unit)
        }
    }

    override fun getFlow(): DatabaseConnection {
        return when (type) {
            0 -> (delegate as RemoteDelegate).connection
            else -> (delegate as LocalDelegate).connection
        }
    }
}
