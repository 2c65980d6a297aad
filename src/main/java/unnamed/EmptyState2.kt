package unnamed

import android.os.Parcel

/** No waiting terms for the order (TrackingOrderInteractor.toArrivalInfo: no waiting info, or another departure). */
object EmptyState2 : Surcharge() {
    @JvmField
    val CREATOR = ParcelCreator<EmptyState2> { EmptyState2 }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    override fun toString(): String = "waiting[none]"
}
