package unnamed

class EqualityPredicate(val expected: EventFlow, val mode: Int) : (Any?) -> Boolean {
    override fun invoke(o: Any?): Boolean {
        // Mode 0 expects a RequestBundle and every other mode expects a LocationSubscription. An
        // object of another type throws ClassCastException.
        when (mode) {
            0 -> {
                return (o as RequestBundle).flow == expected
            }
            1 -> {
                return (o as LocationSubscription).flow == expected
            }
            else -> {
                return (o as LocationSubscription).flow == expected
            }
        }
    }
}
