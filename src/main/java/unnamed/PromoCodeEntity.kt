package unnamed

import android.os.Parcelable
import java.util.Calendar
import kotlinx.parcelize.Parcelize

@Parcelize
data class PromoCodeEntity(
    val id: String,
    val number: String,
    val name: String,
    val type: ErrorCode3,
    val value: ParcelableBase,
    val priceType: PromoPriceType?,
    val isActive: Boolean,
    val startDate: Calendar?,
    val endDate: Calendar?,
    val activeStartTime: OrderTime?,
    val activeEndTime: OrderTime?,
    val pickUpAddresses: List<String>,
    val destinationAddresses: List<String>,
    val allowedTariffIds: Set<Int>,
    val allowedPayments: Set<Parcelable>,
    val allowedCityIds: Set<Int>,
    val allowedServices: Set<Parcelable>,
    val optionIds: Set<Int>,
    val isSelected: Boolean,
    val minMoversCount: Int,
    val minOrderAmount: Int
) : Parcelable {

    // Equality compares hash codes, which leave out minMoversCount and minOrderAmount.
    override fun equals(other: Any?): Boolean =
        other is PromoCodeEntity && other.hashCode() == hashCode()

    /**
     * A 31-multiplier fold over the fields in declaration order, with 0 for each null field. For
     * example, id hash 1 and number hash 2 give 31 * 1 + 2 = 33 after two steps. equals depends on
     * this, so adding or dropping a field here changes which entities compare equal. isSelected is
     * included, so a code selected and the same code unselected are unequal.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + number.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + (priceType?.hashCode() ?: 0)
        result = 31 * result + isActive.hashCode()
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (activeStartTime?.hashCode() ?: 0)
        result = 31 * result + (activeEndTime?.hashCode() ?: 0)
        result = 31 * result + pickUpAddresses.hashCode()
        result = 31 * result + destinationAddresses.hashCode()
        result = 31 * result + allowedTariffIds.hashCode()
        result = 31 * result + allowedPayments.hashCode()
        result = 31 * result + allowedCityIds.hashCode()
        result = 31 * result + allowedServices.hashCode()
        result = 31 * result + optionIds.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }
}
