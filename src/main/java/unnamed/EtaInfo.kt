/*
 * An arrival estimate made of distance, kilometres, minutes and optional route steps, parcelable
 * and compared by value. The short constructor sets hasRoute to false and steps to null.
 * writeToParcel writes a presence flag before the steps, then their count and each step, and
 * ParcelCreator2 case 23 must read the same layout.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class EtaInfo : Parcelable {
    val distanceFrom: Int
    val distanceKm: Double
    val minutes: Int
    val hasRoute: Boolean

    constructor(distanceFrom: Int, distanceKm: Double, minutes: Int, hasRoute: Boolean, steps: ArrayList<Parcelable>?) {
        this.distanceFrom = distanceFrom
        this.distanceKm = distanceKm
        this.minutes = minutes
        this.hasRoute = hasRoute
        this.steps = steps
    }

    constructor(distanceFrom: Int, distanceKm: Double, minutes: Int) : this(distanceFrom, distanceKm, minutes, false, null)

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EtaInfo) return false
        val etaInfo = other
        if (distanceFrom != etaInfo.distanceFrom) return false
        // compareTo is used instead of != so that NaN equals NaN and 0.0 differs from -0.0, which
        // matches hashCode's use of doubleToLongBits.
        if (distanceKm.compareTo(etaInfo.distanceKm) != 0) return false
        if (minutes != etaInfo.minutes) return false
        if (hasRoute != etaInfo.hasRoute) return false
        return if (steps != etaInfo.steps) false else true
    }

    override fun hashCode(): Int {
        var result = distanceFrom
        var temp = java.lang.Double.doubleToLongBits(distanceKm)
        // Folds the 64-bit pattern into an Int by XORing its upper and lower halves.
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        result = 31 * result + minutes
        // 1231 and 1237 are the constants java.lang.Boolean.hashCode uses.
        result = 31 * result + if (hasRoute) 1231 else 1237
        // Kotlin's hashCode on a null receiver returns 0, so null steps hash safely.
        result = 31 * result + steps.hashCode()
        return result
    }

    override fun toString(): String {
        return "eta[$minutes min, $distanceKm km]"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(distanceFrom)
        dest.writeDouble(distanceKm)
        dest.writeInt(minutes)
        dest.writeInt(if (hasRoute) 1 else 0)
        // A flag of 0 marks null steps, so a reader can tell null apart from an empty list.
        if (steps == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(steps!!.size)
            for (step in steps!!) {
                dest.writeParcelable(step, flags)
            }
        }
    }

    val steps: List<Parcelable>?

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EtaInfo> = ParcelCreator2(23) as Parcelable.Creator<EtaInfo>
    }
}
