/*
 * Holds the inputs of a city filter request. Its text form shows only location, cityId and filter,
 * and leaves out the flags, counts and added city ids.
 */
package unnamed

import kotlin.collections.Set

data class CityFilterQuery(
    val location: GeoPoint2,
    val cityId: Int,
    val flag1: Boolean,
    val count1: Int,
    val flag2: Boolean,
    val count2: Int,
    val count3: Int,
    val addCitiesIds: Set<*>,
    val filter: Set<*>?
) {
    override fun toString(): String {
        // A null filter prints as "filter=null".
        val filterText = filter?.joinToString(", ", transform = SwitchFunction1(3) as (Any?) -> CharSequence)
        return "location=$location, cityId=$cityId, filter=$filterText"
    }
}
