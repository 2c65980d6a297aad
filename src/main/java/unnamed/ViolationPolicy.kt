/*
 * Pairs a set of flags with allowed violations keyed by string, and provides EMPTY as a shared
 * instance that has neither.
 */
package unnamed

class ViolationPolicy(
    val flags: Set<*>,
    allowedViolations: Map<*, *>
) {
    val allowedViolations: LinkedHashMap<String, Set<*>?> =
        LinkedHashMap<String, Set<*>?>()

    /**
     * Copies each entry, casting keys to String and values to nullable Set, which throws for any
     * other type; insertion order is kept.
     */
    init {
        for ((key, value) in allowedViolations) {
            this.allowedViolations.put(
                key as String,
                value as Set<*>?
            )
        }
    }

    companion object {
        val EMPTY: ViolationPolicy = ViolationPolicy(setOf<Any>(), mapOf<Any, Any>())
    }
}
