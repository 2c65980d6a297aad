package unnamed

data class OrderWithChanges(
    val order: TgfOrder,
    val details: OrderDetails?,
    val changes: ChangeBatch,
) {
    /**
     * Leaves out the order; prints only details and the changed parts.
     */
    override fun toString() = "$details [$changes]"
}
