package unnamed

import android.os.Parcel

/** No waiting terms for the order (TrackingOrderInteractor.toArrivalInfo: no waiting info, or another departure). */
object NoWaiting : Surcharge() {
    @JvmField
    val CREATOR = ParcelCreator<NoWaiting> { NoWaiting }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    override fun toString(): String = "waiting[none]"
}
