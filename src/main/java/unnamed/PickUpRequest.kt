/*
 * A pick-up request (tariff, city, date and location) that can be passed between Android
 * components as a Parcelable. writeToParcel writes the four fields in a fixed order, and CREATOR
 * must read them back in that same order. A mismatch would shift every later field.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class PickUpRequest(val tariffId: Int, val cityId: Int, val date: Calendar, val pickUpLocation: GeoPoint2) : Parcelable {
  override fun describeContents() = 0

  // dest.writeSerializable(date) - так как Calendar не Parcelable
    override fun writeToParcel(dest: Parcel, i: Int) {
        dest.writeInt(tariffId)
        dest.writeInt(cityId)
        dest.writeSerializable(date)
        dest.writeParcelable(pickUpLocation, i)
    }

    companion object {
    /**
     * Reads tariff, city, date and location in the order they were written. The !! throws if the
     * parcel holds no location.
     */
    @JvmField
    val CREATOR = LambdaParcelCreator { parcel ->
      PickUpRequest(parcel.readInt(), parcel.readInt(), parcel.readSerializable() as Calendar,
        parcel.readParcelable<GeoPoint2>(GeoPoint2::class.java.classLoader)!!)
    }
  }
}
