/*
 * An order creation request that adds nothing to Calculation. It passes all thirteen constructor
 * arguments, in the same order, to the Calculation constructor.
 */
package unnamed

import java.util.Calendar

class OrderCreateRequest(
        points: ArrayList<GeoPoint2>,
        orderType: Int,
        service: ServiceType,
        paymentFirst: PaymentInfo,
        paymentSecond: PaymentInfo?,
        cityId: Int,
        priceOption: PaymentOption?,
        card: Card?,
        hasDelivery: Boolean,
        date: Calendar,
        isScheduled: Boolean,
        optionIds: Set<Int>,
        comment: String?
) : Calculation(
        points,
        orderType,
        service,
        paymentFirst,
        paymentSecond,
        cityId,
        priceOption,
        card,
        hasDelivery,
        date,
        isScheduled,
        optionIds,
        comment
)
