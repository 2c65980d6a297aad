/*
 * A view's saved state that adds a checked flag to the parent state for parceling.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.view.View

class SavedBooleanState(
    @JvmField val superState: Parcelable,
    @JvmField var checked: Boolean
) : View.BaseSavedState(superState) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(superState, flags)
        // The flag is written as 1 or 0 after the parent state, and reading must follow the same
        // order.
        dest.writeInt(if (checked) 1 else 0)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<SavedBooleanState> =
            ParcelCreator2(8) as Parcelable.Creator<SavedBooleanState>
    }
}
