package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A creator that reads its object with the given function; kind 12 reads an OptionSelectionState
 * in the order its writeToParcel wrote it (selected ids, then ids to remove, each size-prefixed).
 */
class LambdaParcelCreator<T>(private val read: (Parcel) -> T) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    constructor(kind: Int) : this({ parcel -> readKind(kind, parcel) as T })

    override fun createFromParcel(parcel: Parcel): T = read(parcel)

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = arrayOfNulls<Any?>(size) as Array<T?>

    companion object {
        private fun readIds(parcel: Parcel): HashSet<Number> {
            val size = parcel.readInt()
            val ids = HashSet<Number>(size)
            repeat(size) { ids.add(parcel.readInt()) }
            return ids
        }

        private fun readKind(kind: Int, parcel: Parcel): Any = when (kind) {
            12 -> {
                val selected = readIds(parcel)
                OptionSelectionState(selected, readIds(parcel))
            }
            else -> throw IllegalArgumentException("Unknown parcel kind $kind")
        }
    }
}
