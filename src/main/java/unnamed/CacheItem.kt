/*
 * Holds one city's bank cards and an optional init error. Equality compares all three fields; the
 * hash and the string also include a constant init flag of true.
 */
package unnamed

data class CacheItem(
    val cityId: Int,
    val cards: List<BankCard>,
    val initError: CacheEntry?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheItem) return false
        return cityId == other.cityId && cards == other.cards && initError == other.initError
    }

    override fun hashCode(): Int {
        // 38161 is 31 times the hash code of the constant init flag (true)
        var result = CommonUtils.hashCombineList((38161 + cityId) * 31, 31, cards)
        // The error's hash is added without a final multiply by 31; a null error adds 0.
        result = result + (initError?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CacheItem(init=true, cityId=$cityId, cards=$cards, initError=$initError)"
    }
}
