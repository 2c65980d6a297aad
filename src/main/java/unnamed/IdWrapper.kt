/*
 * Holds one WorkGenerationalId as a single immutable property.
 */
package unnamed

class IdWrapper(val id: WorkGenerationalId)
