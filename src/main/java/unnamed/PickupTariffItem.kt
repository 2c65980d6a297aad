package unnamed

data class PickupTariffItem(
    val tariff: Tariff,
    val isSelected: Boolean,
    val isPricing: Boolean,
    val price: String?,
    val fakePrice: String?,
    val demandType: DemandType?
) : ListItem() {

    /**
     * Tariffs count as equal by id alone, even when the Tariff objects differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PickupTariffItem) return false
        return other.tariff.id == tariff.id &&
            other.isSelected == isSelected &&
            other.isPricing == isPricing &&
            other.price == price &&
            other.fakePrice == fakePrice &&
            other.demandType == demandType
    }
}
