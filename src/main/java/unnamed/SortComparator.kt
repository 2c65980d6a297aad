package unnamed

import android.util.Size
import java.io.File
import moxy.MvpDelegate
import moxy.presenter.PresenterField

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
                // Groups sort by ascending position; inside one group the higher priority comes
                // first, because b and a are swapped.
                val c = a.appNotificationEntity.group.position
                    .compareTo(b.appNotificationEntity.group.position)
                if (c == 0) {
                    b.appNotificationEntity.info.priority.compareTo(a.appNotificationEntity.info.priority)
                } else {
                    c
                }
            }
            1 -> {
                // Arguments are swapped, so the most recently modified file comes first.
                val file = left as File
                (right as File).lastModified().compareTo(file.lastModified())
            }
            2 -> {
                // Reverse name order: "b.txt" sorts before "a.txt".
                val file = left as File
                (right as File).name.compareTo(file.name)
            }
            3 -> {
                val fileA = left as File
                val fileB = right as File
                // Only the first prefixLength characters count; a name shorter than that throws
                // StringIndexOutOfBoundsException.
                val prefixLength = FileNaming.prefixLength
                fileA.name.substring(0, prefixLength).compareTo(
                    fileB.name.substring(0, prefixLength)
                )
            }
            4 -> {
                val s1 = left as ByteArray
                val s2 = right as ByteArray
                // Shorter arrays sort first; equal lengths compare signed bytes, so 0x80 (-128)
                // sorts before 0x01.
                if (s1.size == s2.size) {
                    for (k in s1.indices) {
                        if (s1[k] != s2[k]) {
                            return s1[k] - s2[k]
                        }
                    }
                    0
                } else {
                    s1.size - s2.size
                }
            }
            5 -> {
                val o1 = left as RankedEntry
                val o2 = right as RankedEntry
                // Pinned entries come before unpinned ones; otherwise entries sort by ascending
                // index.
                if (o1.isPinned() && !o2.isPinned()) {
                    -1
                } else {
                    if (o2.isPinned() && !o1.isPinned()) {
                        1
                    } else {
                        o1.info().index().compareTo(o2.info().index())
                    }
                }
            }
            6 -> {
                val size = left as Size
                val size1 = right as Size
                // Areas are multiplied as Long, so 50000x50000 cannot overflow Int; signum keeps
                // the result in -1..1.
                java.lang.Long.signum(
                    size.width.toLong() * size.height - size1.width.toLong() * size1.height
                )
            }
            7 -> MvpDelegate.a(left as PresenterField<*>, right as PresenterField<*>)
            8 -> (left as ConfigKey).key.compareTo((right as ConfigKey).key)
            else -> ((left as ListEntry) as KeyedEntry).key.compareTo(((right as ListEntry) as KeyedEntry).key)
        }
    }
}
