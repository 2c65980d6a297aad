package unnamed

/**
 * Equality and hashCode use priority, name and code but ignore comment, so messages that differ
 * only in comment are equal.
 */
class StateMessage(
    val priority: Int,
    val name: String?,
    val comment: String?,
    val code: String?
) {
    override fun equals(other: Any?): Boolean {
        return other is StateMessage && (other.name == name && other.code == code && other.priority == priority)
    }

    override fun hashCode(): Int = listOf(name, code, priority).hashCode()
}
