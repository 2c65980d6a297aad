package unnamed

class PreparingOrderHolder(val preparingOrderInteractor: PreparingOrderInteractor) {
    val statuses: Set<OrderStatus3>

    init {
        // Holds every OrderStatus3 constant, so any status is contained.
        statuses = OrderStatus3.values().toSet()
    }
}
