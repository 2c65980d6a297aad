/*
 * Carries a rating bar's rating and its indicator flag through view state saving. writeToParcel
 * appends them after the superclass state, and CREATOR rebuilds the object through the parcel
 * constructor.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * Saved state of the rating bar: the rating and whether the bar only shows it.
 */
class RateBarSavedState : View.BaseSavedState {
    var rating = 0f
    var indicator = false

    constructor(superState: Parcelable) : super(superState)

    /**
     * This must read in writeToParcel's order: the float first, then the int flag. Any nonzero int
     * counts as true.
     */
    constructor(parcel: Parcel) : super(parcel) {
        rating = parcel.readFloat()
        indicator = parcel.readInt() != 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeFloat(rating)
        out.writeInt(if (indicator) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RateBarSavedState> {
            override fun createFromParcel(parcel: Parcel) = RateBarSavedState(parcel)
            override fun newArray(size: Int) = arrayOfNulls<RateBarSavedState>(size)
        }
    }
}
