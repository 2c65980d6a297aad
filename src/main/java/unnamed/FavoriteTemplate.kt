package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A saved trip template (get_user_trips / set_user_trip): route, options, tariff, payment, time,
 * rent time, movers and contact. The fields follow the positional order that ResponseMapper (kind
 * 25) builds and ParcelCreator2 (kind 27) reads back; writeToParcel writes in that order.
 */
data class FavoriteTemplate(
    /** Null until the server has stored the template. */
    val id: String? = null,
    val addresses: List<AddressEntity> = emptyList(),
    val options: Set<Int> = emptySet(),
    val tariffId: Int = 0,
    val paymentType: PaymentType = PaymentType.CASH,
    /** Sent as order_bank_card_id for CARD payments. */
    val bankCardId: String? = null,
    /** Sent as order_company_id for BUSINESS_CARD payments. */
    val companyId: String? = null,
    val paymentInfo: PaymentInfo? = null,
    val orderTime: OrderTime,
    val rentTime: Int = 0,
    val moversType: DriverHelpType = DriverHelpType.NO,
    val moversCount: Int = 0,
    val contactPhone: String? = null,
    val contactName: String? = null,
    val note: String? = null,
    val boardNote: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(addresses.size)
        for (address in addresses) dest.writeParcelable(address, flags)
        dest.writeInt(options.size)
        for (option in options) dest.writeInt(option)
        dest.writeInt(tariffId)
        dest.writeParcelable(paymentType, flags)
        dest.writeString(bankCardId)
        dest.writeString(companyId)
        dest.writeParcelable(paymentInfo, flags)
        dest.writeParcelable(orderTime as? Parcelable, flags)
        dest.writeInt(rentTime)
        dest.writeString(moversType.name)
        dest.writeInt(moversCount)
        dest.writeString(contactPhone)
        dest.writeString(contactName)
        dest.writeString(note)
        dest.writeString(boardNote)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator2(27) as Parcelable.Creator<FavoriteTemplate>
    }
}

/** The same template under the name the favourite-orders interactor uses. */
typealias FavoriteOrder = FavoriteTemplate
