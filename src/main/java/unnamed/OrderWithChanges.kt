package unnamed

data class OrderWithChanges(
    val order: Order,
    val details: OrderInfo?,
    val changes: ChangedParts,
) {
    /**
     * Leaves out the order; prints only details and the changed parts.
     */
    override fun toString() = "$details [$changes]"
}
