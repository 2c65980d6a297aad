package unnamed

object OrderChangeDetector {
    @JvmStatic
    fun Calculation.findChanges(other: Calculation): HashSet<ChangeKind> {
        val changes = HashSet<ChangeKind>()
        if (javaClass != other.javaClass) {
            changes.addAll(ChangeKind.values())
            return changes
        }
        if (points != other.points) {
            changes.add(ChangeKind.POINTS)
        }
        if (other.cityId != cityId || other.cityGroupId != cityGroupId) {
            changes.add(ChangeKind.CITY)
        }
        if (other.payment != payment ||
            other.secondPayment != secondPayment ||
            other.taximeterType != taximeterType ||
            other.paymentDetails != paymentDetails
        ) {
            changes.add(ChangeKind.PAYMENT)
        }
        if (other.promo != promo) {
            changes.add(ChangeKind.PROMO)
        }
        if (options != other.options) {
            changes.add(ChangeKind.OPTIONS)
        }
        if (other.dateType != dateType) {
            changes.add(ChangeKind.DATE_TYPE)
        }
        // Dates are compared by instant only. Calendars with the same millisecond value but other
        // differing fields count as unchanged.
        if (other.date.getTimeInMillis() != date.getTimeInMillis()) {
            changes.add(ChangeKind.DATE)
        }
        // Truck fields are compared only when both are TariffRequest. A passengerCount difference
        // is reported as TRUCK_RENT_TIME.
        if (this is TariffRequest && other is TariffRequest) {
            if (passengerCount != other.passengerCount) {
                changes.add(ChangeKind.TRUCK_RENT_TIME)
            }
            if (other.calculateTariffIds != calculateTariffIds ||
                other.priority != priority ||
                other.moversType != moversType ||
                other.vehicleCount != vehicleCount
            ) {
                changes.add(ChangeKind.TRUCK_OPTIONS)
            }
        }
        if (bonuses != other.bonuses) {
            changes.add(ChangeKind.BONUSES)
        }
        return changes
    }
}
