/*
 * Wraps any value, null included, and compares and hashes by the wrapped value.
 */
package unnamed

class ValueBox(val value: Any?) {
    override fun equals(other: Any?): Boolean = other is ValueBox && value == other.value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    /**
     * A ClosedCause prints as itself, without the Value wrapper.
     */
    override fun toString(): String = if (value is ClosedCause) "$value" else "Value($value)"

    companion object

}
