package unnamed

/** The company cards of one city as CardCacheRepository keeps them: business and discount cards apart. */
data class CityCards(
    val businessCards: List<Card>,
    val discountCards: List<Card>,
    val cityId: Int,
) {
    /** The same lists under the names the card deletion (CacheEvictionCoroutine) reads and copies. */
    val cards: List<Card> get() = businessCards
    val updates: List<Card> get() = discountCards
    fun copy(cards: List<Card>, updates: List<Card>) = CityCards(cards, updates, cityId)
}
