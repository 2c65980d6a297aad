package unnamed

/**
 * Base of the zone signals the order interactor emits for a picked address: ZoneItem for a new
 * address and ZonedWrapper for a refresh.
 */
abstract class BaseZoneItem
