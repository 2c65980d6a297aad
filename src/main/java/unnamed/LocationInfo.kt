/*
 * Immutable bundle of a location, its LocalizedName details and an optional extra.
 */
package unnamed

class LocationInfo(
  @JvmField val location: GeoPoint2, @JvmField val details: LocalizedName, @JvmField val extra: LocalizedName?
)
