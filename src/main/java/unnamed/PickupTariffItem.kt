/*
 * A tariff row in a list. Equality rests on the tariff's id and the row's display fields, so equal
 * rows also hash alike.
 */
package unnamed

data class PickupTariffItem(
    val tariff: Tariff,
    val isSelected: Boolean,
    val isPricing: Boolean,
    val price: String?,
    val fakePrice: String?,
    val demandType: DemandType?
) : ListItem() {

    /** A tap on the chosen tariff opens its details instead of choosing it again. */
    val isExpandable: Boolean get() = isSelected

    /**
     * Only tariff.id is compared from the tariff. Two rows for tariffs with the same id but other
     * differing fields are therefore equal.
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

    override fun hashCode(): Int {
        // Each nullable field hashes to 0 when null through Kotlin's Any?.hashCode, so it stays
        // consistent with the == checks in equals.
        var result = tariff.id.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + isPricing.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + fakePrice.hashCode()
        result = 31 * result + demandType.hashCode()
        return result
    }
}
