/*
 * Holds the ids of orders that changed, empty by default.
 */
package unnamed

data class ActiveOrdersDiffEntity(
    val changedOrderIds: Set<Long> = setOf()
)
