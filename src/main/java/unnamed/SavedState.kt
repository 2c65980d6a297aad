/*
 * Carries a segmented control's selected index through view state saving. The parent state is
 * written first and the index after it, and the parcel constructor reads them back in that same
 * order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * Saved state of a segmented control: the selected segment.
 */
class SavedState : View.BaseSavedState {
    val selectedIndex: Int

    constructor(superState: Parcelable, selectedIndex: Int) : super(superState) {
        this.selectedIndex = selectedIndex
    }

    /**
     * This is the constructor CREATOR calls when the framework restores the state.
     */
    constructor(parcel: Parcel) : super(parcel) {
        selectedIndex = parcel.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(selectedIndex)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel) = SavedState(parcel)
            override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
        }
    }
}
