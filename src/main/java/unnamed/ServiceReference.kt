/*
 * Extends OrderData with an optionId and makes it Parcelable. writeToParcel and CREATOR keep the
 * same field order: refId, parentId, service, parentService, cityId, payload, optionId. Equality
 * takes the superclass result and adds optionId.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ServiceReference(
    override val refId  : Int,
    private val parentId: Int,
    private val service : ServiceType,
    private val parentService : ServiceType,
    private val cityId  : Int,
    override val payload: CarClass?,
    val optionId: Int
) : OrderData(refId, parentId, service, parentService, cityId, payload) {

    override fun getCityId() = cityId
    override fun getParentId() = parentId

    override fun getParentService() = parentService
    override fun getService() = service

    /**
     * No file descriptors are written into the parcel, so the contents flag is 0.
     */
    override fun describeContents() = 0

    override fun equals(other: Any?) =
        other != null && other is ServiceReference && super.equals(other) && this.optionId == other.optionId

    /**
     * Only cityId, service and optionId are appended after the helper call, so parentService and
     * payload never appear in the text.
     */
    override fun toString() =
        GeneralHelpers.buildWithInts("reference, refId:", refId, parentId, ", parentId:", ", cityId:").append(cityId).append(", service:").append(
            service
        ).append(", optionId:").append(optionId).toString()

    /**
     * The order of writes must match the reads in createFromParcel, so adding or moving a field
     * means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(refId)
        dest.writeInt(parentId)
        dest.writeParcelable(service, flags)
        dest.writeParcelable(parentService, flags)
        dest.writeInt(cityId)
        dest.writeParcelable(payload, flags)
        dest.writeInt(optionId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceReference> = object : Parcelable.Creator<ServiceReference> {
            // Both ServiceType reads use !!, so a parcel holding null in either slot throws a
            // NullPointerException, while payload may be read back as null.
            override fun createFromParcel(source: Parcel) = ServiceReference(
                source.readInt(),
                source.readInt(),
                source.readParcelable(ServiceType::class.java.classLoader)!!,
                source.readParcelable(ServiceType::class.java.classLoader)!!,
                source.readInt(),
                source.readParcelable(CarClass::class.java.classLoader),
                source.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<ServiceReference>(size)
        }
    }
}
