package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A business or discount card of a company (get_bk_list "cards"). An empty [allowedCities] or
 * [allowedCitiesVehicleTypes] means no restriction.
 */
data class Card(
    val cardId: String,
    val type: CompanyCardType,
    val cardName: String,
    val companyName: String,
    val companyId: String,
    val companyInn: String,
    val companyCity: Int,
    val companyBalance: Int,
    val unlimitedBalance: Boolean,
    val companyOverdraft: Int,
    val discountFrom: Int,
    val discountTo: Int,
    val upperPricePercent: Float,
    val cardWord: String,
    val deleteWarning: Boolean,
    val notUseZones: String,
    val onlyFixedPrice: Boolean,
    val opt: Long,
    val allowedCitiesVehicleTypes: Set<ServiceType>,
    val allowedCities: Set<Int>,
    val tariff: CardTariff?,
) : Parcelable {

    val id: String get() = cardId

    /** The card's code word, which the user enters to pay with it. */
    val secretWord: String get() = cardWord

    val services: Set<ServiceType> get() = allowedCitiesVehicleTypes

    val cityIds: Set<Int> get() = allowedCities

    /** The card's discount as the price request sends it (card_discount_to, else card_discount). */
    val discount: Int get() = discountTo

    val cardOpt: Long get() = opt

    /** A card that allows only a fixed price turns the taximeter off (disable_taxo). */
    val disableTaxo: Boolean get() = onlyFixedPrice

    /** Bit 1 of card_opt: the card number is fixed, so only the code word can be changed. */
    val locked: Boolean get() = opt and 1L != 0L

    override fun describeContents(): Int = 0

    /** The order here is the order that CREATOR reads. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardId)
        type.writeToParcel(dest, flags)
        dest.writeString(cardName)
        dest.writeString(companyName)
        dest.writeString(companyId)
        dest.writeString(companyInn)
        dest.writeInt(companyCity)
        dest.writeInt(companyBalance)
        dest.writeInt(if (unlimitedBalance) 1 else 0)
        dest.writeInt(companyOverdraft)
        dest.writeInt(discountFrom)
        dest.writeInt(discountTo)
        dest.writeFloat(upperPricePercent)
        dest.writeString(cardWord)
        dest.writeInt(if (deleteWarning) 1 else 0)
        dest.writeString(notUseZones)
        dest.writeInt(if (onlyFixedPrice) 1 else 0)
        dest.writeLong(opt)
        dest.writeInt(allowedCitiesVehicleTypes.size)
        allowedCitiesVehicleTypes.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(allowedCities.size)
        allowedCities.forEach { dest.writeInt(it) }
        dest.writeParcelable(tariff, flags)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<Card> = ParcelCreator2(12) as Parcelable.Creator<Card>
    }
}
