/*
 * Parcelable timing rule that decides whether something should be showing at a given time, with
 * value equality over all four fields.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class DisplayTiming constructor(
    val type: DisplayDuration,
    val lifetimeMillis: Long,
    val durationMillis: Long,
    val createdAtMillis: Long,
) : Parcelable {

    /**
     * For SINGLE_TIME, a null shownAtMillis means the item has not been shown yet, so the window
     * runs from createdAtMillis to createdAtMillis + lifetimeMillis, inclusive at both ends.
     * CONTENT_AVAILABILITY is always active.
     */
    fun isActive(timeMillis: Long, shownAtMillis: Long?): Boolean {
        when (type) {
            DisplayDuration.SINGLE_TIME -> {
                val lifetime = lifetimeMillis
                val createdAt = createdAtMillis
                return if (shownAtMillis == null) {
                    // Example: createdAt 1000 and lifetime 500 give an active window for times
                    // 1000 through 1500.
                    createdAt <= timeMillis && timeMillis <= lifetime + createdAt
                } else {
                    val endMillis = shownAtMillis + durationMillis
                    val withinDuration = createdAt <= timeMillis && timeMillis <= endMillis
                    val shownAt = shownAtMillis
                    // Once shown, the show time must fall inside the lifetime window, and the
                    // current time must lie between createdAt and shownAt + durationMillis.
                    // Example: createdAt 1000, lifetime 500, shownAt 1200 and duration 300 mean
                    // active from 1000 through 1500.
                    if (createdAt <= shownAt && shownAt <= lifetime + createdAt && withinDuration) {
                        return true
                    }
                    return false
                }
            }
            DisplayDuration.CONTENT_AVAILABILITY -> return true
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DisplayTiming) return false
        if (type != other.type) return false
        if (lifetimeMillis != other.lifetimeMillis) return false
        if (durationMillis != other.durationMillis) return false
        return createdAtMillis == other.createdAtMillis
    }

    override fun hashCode(): Int {
        var i = type.hashCode() * 31
        // Combines the fields with the usual multiply-by-31 chain, with the type first, so objects
        // that are equal hash alike.
        val j = 31 * (31 * (i + lifetimeMillis.hashCode()) + durationMillis.hashCode())
        i = createdAtMillis.hashCode()
        return j + i
    }

    override fun toString(): String {
        return appendAndGet(
                StringBuilder("AppNotificationLifetime(type=").append(type).append(", lifetimeMillis=")
                        .append(lifetimeMillis).append(", durationMillis=")
                        .append(durationMillis)
                        .append(", createdAtMillis="), createdAtMillis, ")")
    }

    /**
     * Writes the enum name, then lifetime, duration and creation time; CREATOR must read them back
     * in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeLong(lifetimeMillis)
        dest.writeLong(durationMillis)
        dest.writeLong(createdAtMillis)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisplayTiming> = ParcelCreator2(6) as Parcelable.Creator<DisplayTiming>
    }
}
