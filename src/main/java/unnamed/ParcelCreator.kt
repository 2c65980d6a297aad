package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * One Parcelable.Creator for several records: [kind] picks the record, and each case reads the
 * fields back in the order that record's writeToParcel writes them. The lambda form reads with
 * the given function instead (AddressEntity).
 */
class ParcelCreator<T> private constructor(private val kind: Int, private val reader: ((Parcel) -> T)?) :
    Parcelable.Creator<T> {

    constructor(kind: Int) : this(kind, null)

    constructor(reader: (Parcel) -> T) : this(-1, reader)

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T {
        reader?.let { return it(parcel) }
        return when (kind) {
            // The card first, then selected as 1 or 0.
            12 -> CarPaymentItem(BankCard.CREATOR.createFromParcel(parcel), parcel.readInt() != 0)
            // meters, then dollars.
            19 -> WaitingPaid(parcel.readInt(), parcel.readInt())
            22 -> DriverPayment(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readParcelable<PaymentType>(PaymentType::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
            17 -> createKind17(parcel)
            else -> throw IllegalArgumentException("kind $kind")
        } as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T> = when (kind) {
        12 -> arrayOfNulls<CarPaymentItem>(size)
        19 -> arrayOfNulls<WaitingPaid>(size)
        22 -> arrayOfNulls<DriverPayment>(size)
        17 -> newArrayKind17(size)
        else -> arrayOfNulls<Any>(size)
    } as Array<T>
}
