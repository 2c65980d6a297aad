package unnamed

/**
 * Where a call's reply is cached: [name] is hashed into the file name, and a stored reply older
 * than [maxAge] ms is not used.
 */
abstract class CacheDetails {
    abstract val name: String

    abstract fun maxAge(): Long

    override fun toString(): String = "cache $name ${maxAge()}ms"
}
