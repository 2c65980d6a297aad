package unnamed

class PreparingOrderHolder(val preparingOrderInteractor: PreparingOrderInteractor) {
    val statuses: Set<SuggestedRouteSource>

    init {
        // Holds every SuggestedRouteSource constant, so any status is contained.
        statuses = SuggestedRouteSource.values().toSet()
    }
}
