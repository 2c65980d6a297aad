/*
 * A tariff list entry wrapping a ReferenceTariff with its option states and a tab-switch flag.
 * Equality and hashing use all three values.
 */
package unnamed

class ReferenceTariffVH(
    val realTariff: ReferenceTariff,
    val options: List<OptionState>,
    val switchToTab: Boolean,
) : TariffListEntry() {
    /**
     * Exposes the wrapped tariff as the entry's tariff.
     */
    override fun getTariff(): Tariff = realTariff

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReferenceTariffVH) return false
        if (realTariff != other.realTariff) return false
        if (options != other.options) return false
        return switchToTab == other.switchToTab
    }

    /**
     * 1231 and 1237 are the values Java's Boolean.hashCode gives for true and false.
     */
    override fun hashCode(): Int =
        StringUtils.hashCombineList(realTariff.hashCode() * 31, 31, options) + (if (switchToTab) 1231 else 1237)

    override fun toString(): String =
        "ReferenceTariffVH(realTariff=$realTariff, options=$options, switchToTab=$switchToTab)"
}
