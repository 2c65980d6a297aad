/*
 * Pairs a CityRegion with a mutable dirty flag that starts false.
 */
package unnamed

class ModelHolder(
    val model: CityRegion
) {
    var dirty: Boolean = false
}
