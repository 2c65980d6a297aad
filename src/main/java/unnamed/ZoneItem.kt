/*
 * List item that carries one zone restriction as a BaseZoneItem.
 */
package unnamed

class ZoneItem(val zone: ZoneRestriction) : BaseZoneItem()
