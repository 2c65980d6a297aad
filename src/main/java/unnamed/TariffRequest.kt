package unnamed

import java.util.Calendar

/**
 * Extends Calculation with passenger count, tariff ids to price, priority and mover settings. The
 * first thirteen arguments pass straight to Calculation.
 */
class TariffRequest(
    points: ArrayList<Point>,
    selectedTariffGroupIndex: Int,
    service: ServiceType,
    paymentFirst: PaymentInfo,
    subPaymentMethod: PaymentInfo?,
    tipAmount: Int,
    priceOptions: PriceOption2?,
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
)
