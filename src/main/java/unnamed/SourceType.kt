package unnamed

/** Where a payment source (SourceModel) comes from; the tree names only a card not yet saved. */
enum class SourceType {
    FROM_NEW_CARD,
}
