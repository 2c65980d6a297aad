/*
 * Wraps a set of changed FormPart values, with membership checks, equality and hash taken straight
 * from that set, and a shortened text form.
 */
package unnamed

/**
 * Represents a batch of changed order data parts
 */
public class ChangeBatch(
    public val changes: Set<FormPart>
) {

    /**
     * Duplicate arguments collapse into one set entry.
     */
    public constructor(vararg changes: FormPart) : this(changes.toSet())

    /** The changed parts, as an order edit's save logs them. */
    public val diffs: Set<FormPart> get() = changes

    public operator fun contains(part: FormPart): Boolean =
        part in changes

    public fun containsAny(vararg part: FormPart): Boolean =
        part.any { it in changes }

    /**
     * An empty batch passes containsOnly for any arguments.
     */
    public fun containsOnly(vararg parts: FormPart): Boolean =
        changes.all { it in parts }

    override fun equals(other: Any?): Boolean =
        other != null && other is ChangeBatch && changes == other.changes

    override fun hashCode(): Int =
        changes.hashCode()

    override fun toString(): String {
        return when {
            // Comparing sizes is enough because a set holds no duplicates, so equal size means
            // every FormPart is present.
            changes.size == FormPart.entries.size ->
                "all fields changed"
            // From five parts up, only STATUS, DRIVER and ETA are named: six parts including
            // STATUS and ETA print "STATUS, ETA and more".
            changes.size >= 5 ->
                buildString {
                    val firstParts = mutableListOf<String>()
                    if (FormPart.STATUS in changes) firstParts += "STATUS"
                    if (FormPart.DRIVER in changes) firstParts += "DRIVER"
                    if (FormPart.ETA in changes) firstParts += "ETA"
                    append(firstParts.joinToString())
                    append(" and more")
                }
            else ->
                changes.joinToString(", ") { "${it.toString().lowercase()}" }
        }
    }

}
