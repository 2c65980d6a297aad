package unnamed

/** The company cards of one city as CardCacheRepository keeps them: business and discount cards apart. */
data class CacheEntry2(
    val businessCards: List<Card>,
    val discountCards: List<Card>,
    val cityId: Int,
)
