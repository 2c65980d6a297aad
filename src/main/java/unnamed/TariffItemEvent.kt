package unnamed

/**
 * List event carrying the single item it concerns.
 */
class TariffItemEvent(val item: ItemType) : TariffListEvent()
