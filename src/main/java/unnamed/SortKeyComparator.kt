/*
 * Sorts orders by comparing single Long keys in descending order, so nulls come first, then orders
 * with a ranked status, then rank-0 orders newest first.
 */
package unnamed

import java.util.concurrent.TimeUnit

class SortKeyComparator : Comparator<TgfOrder?> {

    private val ONE_YEAR_MILLIS = TimeUnit.DAYS.toMillis(365)

    private fun TgfOrder.sortKey(): Long {
        val inactiveRank = when (status) {
            is InternalOrderCarStatus, is ActionFlagged -> 1
            is OrderStatusInfo -> 2
            is InternalOrderState -> 3
            is CanceledStatus, is InternalOrderCarState -> 0
            else -> 0
        }
        val sortKey =
            inactiveRank * ONE_YEAR_MILLIS + date.timeInMillis
        // Mirroring from Long.MAX_VALUE lifts ranked orders above every plain date; the descending
        // compare then lists them by lower rank first and older first; rank 1 dated t precedes
        // rank 2 dated t.
        return if (inactiveRank > 0) Long.MAX_VALUE - sortKey else sortKey
    }

    override fun compare(first: TgfOrder?, second: TgfOrder?): Int {
        val firstKey = first?.sortKey()
        val secondKey = second?.sortKey()
        if (firstKey == secondKey) return 0
        // A null order sorts before any non-null one.
        if (firstKey == null) return -1
        if (secondKey == null) return 1
        return secondKey.compareTo(firstKey)
    }
}
