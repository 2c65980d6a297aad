package unnamed

// Rule 3: comparator kinds of KindComparator that nothing in the app uses, kept verbatim. Kind 11
// is RecyclerView GapWorker's prefetch task order; 14 is a library's registrar priority that
// always compares equal; 7 and 24 order types the app does not have; 22 is ConstraintLayout's
// solver node order.
// Needs RankedItem, ViewEntry, TimedItem, DefaultComponentHolder and DependencyNode.

internal fun KindComparator.compareKind7(a: Any, b: Any): Int =
    (a as RankedItem).rank - (b as RankedItem).rank

internal fun KindComparator.compareKind11(a: Any, b: Any): Int {
                val aa = a as ViewEntry
                val bb = b as ViewEntry
                // Items with a recycler come first, then headers, then larger top, then smaller
                // bottom.
                if (aa.recycler == null != (bb.recycler == null)) {
                    return if (aa.recycler != null) -1 else 1
                }

                if (aa.isHeader != bb.isHeader) {
                    return if (aa.isHeader) -1 else 1
                }

                var diff = bb.top - aa.top
                if (diff != 0) return diff

                diff = aa.bottom - bb.bottom
                if (diff != 0) return diff

                return 0
}

// Newest timestamp first.
internal fun KindComparator.compareKind24(a: Any, b: Any): Int =
    (b as TimedItem).timestamp.compareTo((a as TimedItem).timestamp)

internal fun KindComparator.compareKind14(a: Any, b: Any): Int {
                // Priority is 8 when the Application class can be loaded, else 3
                val priorityA = try {
                    // Both priorities come from the same lookup and never depend on a or b.
                    Class.forName("android.app.Application", false, DefaultComponentHolder::class.java.classLoader)
                    8
                } catch (e: Exception) {
                    3
                }
                val priorityB = try {
                    Class.forName("android.app.Application", false, DefaultComponentHolder::class.java.classLoader)
                    8
                } catch (e: Exception) {
                    3
                }
                return priorityA - priorityB
}

internal fun KindComparator.compareKind22(a: Any, b: Any): Int =
    (a as DependencyNode).sortIndex - (b as DependencyNode).sortIndex
