/*
 * A rating option with value equality over id, text, type and rate, so equal items collapse to one
 * key in hash-based collections.
 */
package unnamed

class RateTypeItem(
    val id: String,
    val text: String,
    val type: Int,
    val rate: Float
) : RateItem() {
    /**
     * Combines the same four fields that equals compares, in order, with the usual 31 multiplier,
     * keeping the equals/hashCode contract.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + type
        result = 31 * result + rate.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RateTypeItem) return false

        if (id != other.id) return false
        if (text != other.text) return false
        if (type != other.type) return false
        // Float.compareTo rather than == makes NaN equal to NaN and 0.0f differ from -0.0f, which
        // matches Float.hashCode used above.
        if (rate.compareTo(other.rate) != 0) return false

        return true
    }

    override fun toString(): String {
        return "Type1(id=$id, text=$text, type=$type, rate=$rate)"
    }
}
