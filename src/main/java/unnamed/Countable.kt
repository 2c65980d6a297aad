/*
 * Pairs a countable option with a count and an availability flag; equals compares options by id,
 * and withCount returns a copy with only the count changed.
 */
package unnamed

public data class Countable(val option: CountableOption, val count: Int, public val isAvailable: Boolean) : OptionBase() {
    override fun equals(other: Any?): Boolean {
        if (other is Countable) {
            return option.id == other.option.id && count == other.count && isAvailable == other.isAvailable
        }
        return false
    }

    override fun hashCode(): Int {
        // 1231 and 1237 are the hash values Java's Boolean uses for true and false.
        return (31 * (31 * option.hashCode() + count) + if (isAvailable) 1231 else 1237)
    }

    override fun toString(): String {
        return "Countable(option=$option, count=$count, isAvailable=$isAvailable)"
    }

    /** The same option with another count. */
    fun withCount(count: Int): Countable = Countable(option, count, isAvailable)

    public companion object {
        @JvmStatic
        public fun withCount(countable: Countable, count: Int): Countable {
            return Countable(countable.option, count, countable.isAvailable)
        }
    }
}
