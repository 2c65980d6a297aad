package unnamed

/** Holds info about periodic work timing. */
class PeriodicityInfo(
    /**
     * The time duration for the work to be repeated at.
     */
    val repeatIntervalMillis: Long,
    /**
     * The flex interval of each repeat cycle.
     */
    val flexIntervalMillis: Long
) {
    /**
     * Two instances are equal only when both intervals match and the runtime classes are
     * identical, so a subclass instance never equals a base one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as PeriodicityInfo

        if (repeatIntervalMillis != other.repeatIntervalMillis) return false
        if (flexIntervalMillis != other.flexIntervalMillis) return false

        return true
    }

    /**
     * Consistent with equals: built from both intervals.
     */
    override fun hashCode(): Int {
        var result = repeatIntervalMillis.hashCode()
        result = 31 * result + flexIntervalMillis.hashCode()
        return result
    }

    override fun toString(): String {
        return "PeriodicityInfo{" +
                "repeatIntervalMillis=" + repeatIntervalMillis +
                ", flexIntervalMillis=" + flexIntervalMillis +
                '}'
    }
}
