package unnamed

/**
 * Конфликт тарифа с опциями заказа: тариф и идентификаторы конфликтующих с ним опций.
 */
class TariffConflict(val tariff: Stop, val conflictOptionIds: Set<*>) : TariffConflictBase()
