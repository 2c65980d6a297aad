/*
 * A fixed-tariff carousel item whose equality and text depend only on isChecked, with the badge
 * flag fixed at true.
 */
package unnamed

class FixedTariffItem(val isChecked: Boolean) : OrderSettingsItem() {
    override val itemType: CarouselItemType
        get() = CarouselItemType.FIXED_TARIFF

    override fun equals(other: Any?): Boolean {
        // Equal hashes decide equality, and the two isChecked values give hashes 186 apart, so
        // items match exactly when their flags match.
        return other is FixedTariffItem && hashCode() == other.hashCode()
    }

    override fun hashCode(): Int {
        // 38161 == 1231 * 31, the hash of the always-true badge flag
        val result = (38161 + (if (isChecked) 1231 else 1237)) * 31
        return CarouselItemType.FIXED_TARIFF.hashCode() + result
    }

    override fun toString(): String {
        return "FixedTariff(itemType=" + CarouselItemType.FIXED_TARIFF + ", isIconBadgeVisible=true, isChecked=" + isChecked + ")"
    }
}
