package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * Mode of a truck order's work timer as the order state reports it: not known yet, counting, or
 * paused. ElapsedTimeTracker counts only while RUNNING and adds the paused time while ON_PAUSE.
 */
enum class ModeType : Parcelable {
    UNKNOWN,
    RUNNING,
    ON_PAUSE;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator5(2)
    }
}
