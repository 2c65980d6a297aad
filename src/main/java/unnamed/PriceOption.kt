/*
 * A named price entry with sort order, price text and a mutable enabled flag.
 */
package unnamed

class PriceOption(name: String, sortOrder: Int, price: String, enabled: Boolean) {
    val sortOrder: Int = sortOrder
    val name: String = name
    val priceText: String = price
    var enabled: Boolean = enabled
}
