/*
 * Holds plain option ids beside id-and-count pairs, and answers membership and count queries over
 * both sets together. Parcelling writes the plain ids and then the pairs, each preceded by its
 * size, so reading must follow that same order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class OptionsSelection(
    val optionsIds: Set<Int>,
    val countableOptions: Set<IdCountPair>,
    /** Extra option ids stored beside the selection (PreparingOrderInteractorImpl.setExtraOptions); not parcelled. */
    val extra: Set<Int> = emptySet(),
) : Parcelable {
    /** The chosen options (without the countable ones). */
    val selected: Set<Int> get() = optionsIds

    /** The same ids, as the edit-order code reads them. */
    val optionIds: Set<Int> get() = optionsIds

    fun hasOption(optionId: Int): Boolean = optionId in allOptionIds()

    fun allOptionIds(): Set<Int> {
        // Union of both sets, so an id present in each appears once: plain {1, 2} with pair ids
        // {2, 5} gives {1, 2, 5}.
        return optionsIds + countableOptions.map { it.id }
    }

    fun countOf(optionId: Int): Int {
        // Returns the count of the first pair with a matching id; an id that is missing or only
        // plain yields 0, the same as a zero count.
        for (si in countableOptions) {
            if (si.id == optionId) {
                return si.count
            }
        }
        return 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(optionsIds.size)
        optionsIds.forEach { id ->
            dest.writeInt(id)
        }
        dest.writeInt(countableOptions.size)
        countableOptions.forEach { countAndId -> countAndId.writeToParcel(dest, flags) }
    }

    // Equality considers the plain option ids and the countable options.
    override fun equals(other: Any?): Boolean {
        return other is OptionsSelection
                && other.optionsIds == optionsIds
                && other.countableOptions == countableOptions
    }

    override fun hashCode(): Int {
        // Hashes the same two sets that equals compares, so equal selections get equal hashes.
        var result = optionsIds.hashCode()
        result = 31 * result + countableOptions.hashCode()
        return result
    }

    override fun toString(): String {
        return CommonUtils.concatFive(
            "ids:", optionsIds.joinToString(), ", countable:(", countableOptions.joinToString(), ")"
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionsSelection> = ParcelCreator6(18) as Parcelable.Creator<OptionsSelection>
    }
}
