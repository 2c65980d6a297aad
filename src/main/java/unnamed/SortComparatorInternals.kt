package unnamed

/*
 * Library comparators moved out of SortComparator: kinds 2 and 3 order log files by name, 4 byte
 * arrays, 5 ranked entries, 6 camera sizes by area, 7 Moxy's presenter fields, 8 and 9 config and
 * list keys. Their classes are not in the tree and nothing in the app builds these kinds. This
 * file stays out of the build (rule 3 on left-out.txt).
 */

import android.util.Size
import java.io.File
import moxy.MvpDelegate
import moxy.presenter.PresenterField

fun SortComparator.compareLibrary(left: Any, right: Any): Int {
        return when (variant) {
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

// SortComparator2's old else branch: nothing in the app builds a kind other than 0 to 5, and
// OrderStateStore stands nowhere in the tree.
fun SortComparator2.compareLibrary(o1: Any?, o2: Any?, payload: Any?): Int {
                // Arrays compare by the key the store's converter derives.
                return compareValues(
                    (payload as OrderStateStore).converter.keyOf(o1 as LongArray), payload.converter.keyOf(o2 as LongArray)
                )
}
