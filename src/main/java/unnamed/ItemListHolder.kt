package unnamed

class ItemListHolder(builder: ListBuilder) {
    /**
     * Reads builder.items once, when the holder is constructed.
     */
    val items = builder.items
}
