package unnamed

private class LoadCardsCoroutine(
    private val repository: CardCacheRepository,
    private val userId: Int,
    private val fromNetwork: Boolean,
    private val force: Boolean,
    private val type : CardType
) {
    suspend fun invoke(): CardsStatusItem {
        val result = repository.repository.getBusinessCardList(userId, fromNetwork, force)
        // A failed load returns ERROR with an empty list and stores nothing.
        val cards = if (result.isSuccess()) result.data!! else {
            return CardsStatusItem(ResultStatus.ERROR, null, emptyList())
        }
        val discountCards = cards.filter { it.cardType == CardType.DISCOUNT}
        val businessCards = cards.filter { it.cardType == CardType.BUSINESS}
            .map {
                // A stored secret word under "scw" plus the card id (card 42 reads "scw42")
                // replaces the card's own value. With no stored word, the card is kept as is.
                val weight = repository.prefs.preferences.getString("scw" + it.cardId, null)
                if (weight != null) it.copy(secretWord = weight) else it
            }
        // Both lists are stored whichever type was requested.
        repository.storeCards(userId, businessCards, discountCards)
        return when(type) {
            CardType.BUSINESS -> CardsStatusItem(ResultStatus.OK, null, businessCards)
            CardType.DISCOUNT -> CardsStatusItem(ResultStatus.OK, null, discountCards)
        }
    }

}
