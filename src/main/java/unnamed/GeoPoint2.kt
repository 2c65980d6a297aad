/*
 * Parcelable latitude/longitude pair with value equality and hashing. It is written to a parcel as
 * two doubles, latitude then longitude, and a reader of the parcel has to use that order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class GeoPoint2(
        @JvmField
        val latitude: Double,
        @JvmField
        val longitude: Double) : Parcelable {
    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==. This
     * keeps equals consistent with the Double-based hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return other != null &&
                        other is GeoPoint2 &&
                        java.lang.Double.compare(other.latitude, latitude) == 0 &&
                        java.lang.Double.compare(other.longitude, longitude) == 0
    }

    override fun hashCode(): Int {
        var result = java.lang.Double.valueOf(latitude).hashCode()
        result = 31 * result + java.lang.Double.valueOf(longitude).hashCode()
        return result
    }

    override fun toString(): String {
        // Example: (55.75, 37.61) prints as "55.75,37.61", with no space.
        return java.lang.Double.toString(latitude) + "," + java.lang.Double.toString(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GeoPoint2> = ParcelCreator6(8) as Parcelable.Creator<GeoPoint2>

        @JvmField
        val ORIGIN = GeoPoint2(0.0, 0.0)

        /**
         * copy and from both return a new instance with the same coordinates.
         */
        @JvmStatic
        fun copy(point: GeoPoint2) = GeoPoint2(point.latitude, point.longitude)

        @JvmStatic
        fun from(point: GeoPoint2) = copy(point)
    }
}
