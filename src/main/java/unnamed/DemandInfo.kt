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
)
