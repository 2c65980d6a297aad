package unnamed

class ItemListHolder(builder: ListBuilder) {
    /**
     * Reads builder.items once, when the holder is constructed; each item is a location request.
     */
    @Suppress("UNCHECKED_CAST")
    val items = builder.items as List<LocationRequestParams>
}
