/*
 * Tariff-details unit that carries a set of conflicting option ids.
 */
package unnamed

class ConflictOptionsState(val conflictOptionsIds: Set<Int>) : TariffDetailsUnit()
