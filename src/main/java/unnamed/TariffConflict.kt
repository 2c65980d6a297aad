package unnamed

/**
 * Конфликт тарифа с опциями заказа: тариф и идентификаторы конфликтующих с ним опций.
 */
class TariffConflict(val tariff: Tariff, val conflictOptionIds: Set<*>) : TariffConflictBase()
