/*
 * Compares two order calculations group by group and returns the OrderField values whose fields
 * differ. An empty set means none of the compared fields changed.
 */
package unnamed

object OrderChangeDetector {
    @JvmStatic
    fun Calculation.findChanges(other: Calculation): HashSet<OrderField> {
        val changes = HashSet<OrderField>()
        // Calculations of different runtime classes count as changed in every field.
        if (javaClass != other.javaClass) {
            changes.addAll(OrderField.values())
            return changes
        }
        if (points != other.points) {
            changes.add(OrderField.POINTS)
        }
        if (other.cityId != cityId || other.serviceType != serviceType) {
            changes.add(OrderField.CITY)
        }
        if (other.paymentInfo != paymentInfo ||
            other.secondaryPayment != secondaryPayment ||
            other.taxoA != taxoA ||
            other.secondaryPaymentAmount != secondaryPaymentAmount || other.card != card
        ) {
            changes.add(OrderField.PAYMENT)
        }
        if (other.promoCode != promoCode) {
            changes.add(OrderField.PROMO)
        }
        if (options != other.options) {
            changes.add(OrderField.OPTIONS)
        }
        if (other.isNow != isNow) {
            changes.add(OrderField.DATE_TYPE)
        }
        // Dates compare by epoch milliseconds, so calendars holding the same instant with other
        // settings count as equal.
        if (other.orderCalendar.getTimeInMillis() != orderCalendar.getTimeInMillis()) {
            changes.add(OrderField.DATE)
        }
        // Truck fields are compared only when both objects are TariffRequest. A differing
        // passengerCount is reported as TRUCK_RENT_TIME.
        if (this is TariffRequest && other is TariffRequest) {
            if (passengerCount != other.passengerCount) {
                changes.add(OrderField.TRUCK_RENT_TIME)
            }
            if (other.calculateTariffIds != calculateTariffIds ||
                other.priority != priority ||
                other.moversType != moversType ||
                other.moverHelpersCount != moverHelpersCount
            ) {
                changes.add(OrderField.TRUCK_OPTIONS)
            }
        }
        if (priceOption != other.priceOption) {
            changes.add(OrderField.BONUSES)
        }
        return changes
    }
}
