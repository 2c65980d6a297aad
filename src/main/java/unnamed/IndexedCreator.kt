package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * Creator chosen by [kind]: 16 reads a [SelectionParcelable] in the order its writeToParcel
 * writes (a count and that many ints, twice).
 */
class IndexedCreator(@JvmField val kind: Int) : Parcelable.Creator<Any?> {

    private fun readIntSet(source: Parcel): Set<Int?> {
        val count = source.readInt()
        val result = LinkedHashSet<Int?>(count)
        repeat(count) { result.add(source.readInt()) }
        return result
    }

    override fun createFromParcel(source: Parcel): Any? = when (kind) {
        16 -> {
            val selected = readIntSet(source)
            SelectionParcelable(selected, readIntSet(source))
        }
        else -> throw IllegalStateException("Unknown parcel kind $kind")
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        16 -> arrayOfNulls<SelectionParcelable>(size) as Array<Any?>
        else -> arrayOfNulls(size)
    }
}
