/*
 * Tariff calculation request. It passes the shared order fields to Calculation and adds passenger
 * count, the tariff ids to calculate, priority, movers type and helper count.
 */
package unnamed

import java.util.Calendar

class TariffRequest(
    points: ArrayList<GeoPoint2>,
    selectedTariffGroupIndex: Int,
    service: ServiceType,
    paymentFirst: PaymentInfo,
    subPaymentMethod: PaymentInfo?,
    tipAmount: Int,
    priceOptions: PaymentOption?,
    corporateProfile: Card?,
    isBusinessOrder: Boolean,
    date: Calendar,
    isPriorityOrder: Boolean,
    optionIds: Set<Int>,
    comment: String?,
    val passengerCount: Int,
    val calculateTariffIds: Set<Int>,
    val priority: Int,
    val moversType: DriverHelpType,
    val moverHelpersCount: Int,
) : Calculation(
    points,
    selectedTariffGroupIndex,
    service,
    paymentFirst,
    subPaymentMethod,
    tipAmount,
    priceOptions,
    corporateProfile,
    isBusinessOrder,
    date,
    isPriorityOrder,
    optionIds,
    comment
) {
    /**
     * Equal only when Calculation's own equality holds and all five added fields match.
     * calculateTariffIds is a Set, so the order of its ids does not matter.
     */
    override fun equals(other: Any?): Boolean =
        super.equals(other) && other is TariffRequest && passengerCount == other.passengerCount &&
            calculateTariffIds == other.calculateTariffIds && priority == other.priority &&
            moversType == other.moversType && moverHelpersCount == other.moverHelpersCount

    /**
     * Starts from Calculation's hash and folds in the five added fields with 31, in the same order
     * they are compared in equals.
     */
    override fun hashCode(): Int =
        31 * (31 * (31 * (31 * (31 * super.hashCode() + passengerCount) + calculateTariffIds.hashCode()) + priority) +
            moversType.hashCode()) + moverHelpersCount
}
