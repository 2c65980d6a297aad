package unnamed

import java.io.File

/**
 * variant fixes the element type and ordering; passing elements of another type throws
 * ClassCastException.
 */
class SortComparator(val variant: Int) :
    Comparator<Any> {
    override fun compare(left: Any, right: Any): Int {
        return when (variant) {
            0 -> {
                val a = left as AppNotificationInfo
                val b = right as AppNotificationInfo
                // The higher priority comes first, because b and a are swapped; inside one
                // priority the earlier-created notice comes first.
                val c = b.appNotificationEntity.priority.value
                    .compareTo(a.appNotificationEntity.priority.value)
                if (c == 0) {
                    a.appNotificationEntity.lifetime.createdAtMillis.compareTo(b.appNotificationEntity.lifetime.createdAtMillis)
                } else {
                    c
                }
            }
            1 -> {
                // Arguments are swapped, so the most recently modified file comes first.
                val file = left as File
                (right as File).lastModified().compareTo(file.lastModified())
            }
            // Kinds 2 to 9 (library comparators: file names, byte arrays, ranked entries, camera
            // sizes, Moxy presenter fields, config keys) are in SortComparatorInternals.kt.
            else -> throw UnsupportedOperationException("SortComparator($variant)")
        }
    }
}
