/*
 * Parcelable pair of option id sets. writeToParcel writes the selected set and then the removal
 * set, each as its size followed by one int per id, so CREATOR must read them back in that order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.HashSet

class OptionSelectionState(
        selectedOptionIds: HashSet<Number>,
        val optionIdsToRemove: HashSet<Number>
) : Parcelable {

    val selectedOptionIds: Set<Number> = selectedOptionIds

    override fun writeToParcel(parcel: Parcel, i: Int) {
        val jSet = this.selectedOptionIds
        parcel.writeInt(jSet.size)
        val jIterator = jSet.iterator()
        while (jIterator.hasNext()) {
            // Ids are narrowed with toInt, so a fractional 2.7 is written as 2.
            parcel.writeInt(jIterator.next().toInt())
        }
        val jRemoveSet = this.optionIdsToRemove
        parcel.writeInt(jRemoveSet.size)
        val jRemoveIterator = jRemoveSet.iterator()
        while (jRemoveIterator.hasNext()) {
            parcel.writeInt(jRemoveIterator.next().toInt())
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionSelectionState> = LambdaParcelCreator(12)
    }

}
