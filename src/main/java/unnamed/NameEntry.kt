/*
 * Immutable record pairing a numeric id with a name and its nameKey.
 */
package unnamed

class NameEntry(
    @JvmField val id: Int,
    @JvmField val name: String,
    @JvmField val nameKey: String
)
