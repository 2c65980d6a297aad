package unnamed

/** What an error code is about, when the same server code means different things per entity. */
enum class EntityType {
    BANK_CARD,
    BUSINESS_CARD
}
