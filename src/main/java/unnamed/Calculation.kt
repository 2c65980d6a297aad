package unnamed

import java.util.Calendar

/**
 * The inputs of one price calculation of an order draft, as the price requests send them: the
 * route points (the pick-up twice for a by-taxi order), city, service, payments, the bonus option,
 * the discount card, the order time and the selected options. OrderCreateRequest and
 * TariffRequest pass their first thirteen arguments here in this order. Two calculations with
 * equal inputs are equal, so CalculationWorker can skip an unchanged one.
 */
sealed class Calculation(
    val points: List<GeoPoint2>,
    val cityId: Int,
    val serviceType: ServiceType,
    val paymentInfo: PaymentInfo,
    val secondaryPayment: PaymentInfo?,
    val secondaryPaymentAmount: Int,
    val priceOption: PaymentOption?,
    val card: Card?,
    /** A by-taxi (taximeter from A) order: "taxo_a", and its prices use DiscountMode.BY_A. */
    val taxoA: Boolean,
    val orderCalendar: Calendar,
    val isNow: Boolean,
    val options: Set<Int>,
    val promoCode: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        other as Calculation
        return points == other.points && cityId == other.cityId && serviceType == other.serviceType &&
            paymentInfo == other.paymentInfo && secondaryPayment == other.secondaryPayment &&
            secondaryPaymentAmount == other.secondaryPaymentAmount && priceOption == other.priceOption &&
            card == other.card && taxoA == other.taxoA && orderCalendar == other.orderCalendar &&
            isNow == other.isNow && options == other.options && promoCode == other.promoCode
    }

    override fun hashCode(): Int {
        var result = points.hashCode()
        result = 31 * result + cityId
        result = 31 * result + serviceType.hashCode()
        result = 31 * result + paymentInfo.hashCode()
        result = 31 * result + (secondaryPayment?.hashCode() ?: 0)
        result = 31 * result + secondaryPaymentAmount
        result = 31 * result + (priceOption?.hashCode() ?: 0)
        result = 31 * result + (card?.hashCode() ?: 0)
        result = 31 * result + taxoA.hashCode()
        result = 31 * result + orderCalendar.hashCode()
        result = 31 * result + isNow.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + (promoCode?.hashCode() ?: 0)
        return result
    }
}
