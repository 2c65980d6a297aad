/*
 * Carries two sets of integer ids through a Parcel. Each set is written as its size followed by
 * its ids, selected ids first. A reader such as IndexedCreator(16) must read them back in the same
 * layout.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class SelectionParcelable(selectedIds: Set<Int?>, toRemoveIds: Set<Int?>) : Parcelable {
    val selectedIds: Set<Int?>
    val toRemoveIds: Set<Int?>

    init {
        this.selectedIds = selectedIds
        this.toRemoveIds = toRemoveIds
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(selectedIds.size)
        for (selectedId in selectedIds) {
            // A null id throws a NullPointerException here, so both sets must hold only non-null
            // values.
            dest.writeInt(selectedId!!)
        }
        dest.writeInt(toRemoveIds.size)
        for (toRemoveId in toRemoveIds) {
            dest.writeInt(toRemoveId!!)
        }
    }

    companion object {

        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<SelectionParcelable> =
            IndexedCreator(16) as Parcelable.Creator<SelectionParcelable>
    }
}
