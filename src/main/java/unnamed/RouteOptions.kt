/*
 * A parcelable value that holds a min and a max int and two flags, with equality and hashing over
 * all four fields.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class RouteOptions(
	val minValue: Int,
	val maxValue: Int,
	val hasPriority: Boolean,
	val isShared: Boolean
) : ConnectionState() {
	/**
	 * Anything that is not a RouteOptions is unequal, and hashCode combines the same four fields,
	 * so equal objects hash equally.
	 */
	override fun equals(obj: Any?): Boolean {
		if (obj is RouteOptions) {
			if ((obj.hasPriority == hasPriority) && (obj.minValue == minValue) && (obj.maxValue == maxValue) && (obj.isShared == isShared)) {
				return true
			}
		}
		return false
	}

	override fun hashCode(): Int {
		// For example, min 1, max 2 and both flags false give 1*31+2=33, then 33*31+1237=2260,
		// then 2260*31+1237=71297.
		var result = minValue
		result = 31 * result + maxValue
		result = 31 * result + hasPriority.hashCode()
		result = 31 * result + isShared.hashCode()
		return result
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// The flags are written as 1 or 0, and the priority flag goes out before min.
		dest.writeInt(if (hasPriority) 1 else 0)
		dest.writeInt(minValue)
		dest.writeInt(maxValue)
		dest.writeInt(if (isShared) 1 else 0)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<*> = object : Parcelable.Creator<RouteOptions> {
			// Reads the fields in writeToParcel's order: priority flag, min, max, shared flag.
			override fun createFromParcel(source: Parcel): RouteOptions {
				val hasPriority = source.readInt() != 0
				// Arguments are evaluated left to right, so the two readInt calls yield min and
				// then max.
				return RouteOptions(source.readInt(), source.readInt(), hasPriority, source.readInt() != 0)
			}

			override fun newArray(size: Int) = arrayOfNulls<RouteOptions>(size)
		}
	}
}
