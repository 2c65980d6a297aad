package unnamed

/**
 * Конфликт тарифа с опциями заказа: тариф и идентификаторы конфликтующих с ним опций.
 */
class TariffConflict(val tariff: Tariff, val conflictOptionIds: Set<*>) : TariffConflictBase() {
    /** The conflicting option ids, as the order details hand them to the view. */
    val message: Set<*> get() = conflictOptionIds
}
