/*
 * Wraps a ZoneRestriction so it can be used as a BaseZoneItem.
 */
package unnamed

class ZonedWrapper(
	val zone: ZoneRestriction
) : BaseZoneItem()
