/*
 * Reads a JSON pool size from a system property.
 */
package unnamed

object JsonPoolDefaults {
    @JvmField
    val poolSize: Int = runCatching {
        System.getProperty("kotlinx.serialization.json.pool.size").toIntOrNull()
    }.getOrNull() ?: 2097152
}
