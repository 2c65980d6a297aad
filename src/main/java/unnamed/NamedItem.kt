package unnamed

/**
 * Generic data class for a list item.
 *
 * @param name The name of the item
 * @param enum The enum value associated with this item
 */
data class NamedItem(val name: String, val enum: kotlin.Enum<*>?) {
    /**
     * Prints "Item" instead of the data class default "NamedItem" prefix.
     */
    override fun toString() = "Item(name=$name, enum=$enum)"
}
