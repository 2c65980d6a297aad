/*
 * An OrderData made from one id and one service, each passed twice to the parent constructor,
 * which can also travel through a Parcel. writeToParcel and CREATOR keep the same field order:
 * orderId, realService, cityId, extra.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ServiceOrderItem(
    val orderId: Int,
    val realService: ServiceType,
    private val cityId: Int,
    val extra: CarClass?,
) : OrderData(orderId, orderId, realService, realService, cityId, extra), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is ServiceOrderItem) return false
        // Only the type is checked here; the field comparison is left to OrderData.equals.
        return super.equals(other)
    }

    override fun toString(): String {
        return "id:" + id + ", cityId:" + cityCode + ", service:" + getService()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(orderId)
        dest.writeParcelable(realService, flags)
        dest.writeInt(cityId)
        dest.writeParcelable(extra, flags)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ServiceOrderItem> {
            // realService is read with !!, so a parcel holding null there throws, while extra may
            // stay null.
            override fun createFromParcel(source: Parcel) = ServiceOrderItem(
                source.readInt(),
                source.readParcelable(ServiceType::class.java.classLoader)!!,
                source.readInt(),
                source.readParcelable(CarClass::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<ServiceOrderItem>(size)
        }
    }
}
