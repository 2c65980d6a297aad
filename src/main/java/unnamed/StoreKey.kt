package unnamed

/** The name of one entry in a preferences data store; keys with the same name are the same key. */
class StoreKey(val name: String) {
    override fun equals(other: Any?): Boolean = other is StoreKey && name == other.name

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = name
}
