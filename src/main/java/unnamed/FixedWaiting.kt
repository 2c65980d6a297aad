package unnamed

import android.os.Parcel

/** Free waiting of [minutes] minutes before paid waiting starts. */
data class FixedWaiting(val minutes: Int) : Surcharge() {
    companion object {
        @JvmField
        val CREATOR = ParcelCreator<FixedWaiting> { FixedWaiting(it.readInt()) }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(minutes)
    }
}
