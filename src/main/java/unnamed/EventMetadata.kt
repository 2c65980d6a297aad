/*
 * Bundles a session id, a timestamp and arbitrary custom key-value pairs for one event.
 */
package unnamed

data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, Any>
)
