package unnamed

/**
 * No ranges are checked here; a null limit is allowed.
 */
data class DemandInfo(
    val count: Int,
    val limit: Int?,
    val isEnabled: Boolean,
    val isRequired: Boolean,
    val level: Int,
    val demandType: DemandType,
    val taximeterType: DiscountMode
) {
    /** The amount and its discount mode under the names TariffsAdapter reads. */
    val price: Int get() = count
    val type: DiscountMode get() = taximeterType
}
