/*
 * Deletes the card in the repository first and stops on a failed result, so the cache is scrubbed
 * only after a successful delete. Lists are rewritten under the cache lock, and the emissions come
 * afterwards, each re-reading its entry under the lock.
 */
package unnamed

/* Removes a card by key from the repository and scrubs it from the in-memory cache,
 * re-emitting card and update lists when they change. */
internal class CacheEvictionCoroutine(
  private val cardCacheRepository: CardCacheRepository,
  private val cardId: String,
) {

  suspend fun invoke(): OperationResult {
    val resumed = cardCacheRepository.repository.deleteBusinessCard(cardId)
    if (!resumed.isOk()) return resumed

    val cardListChanges = HashSet<Int>()
    val updateListChanges = HashSet<Int>()

    synchronized(CardCacheRepository.cache) {
      for ((key, entry) in CardCacheRepository.cache) {
        val newCards = entry.cards.filter { it.id != cardId }
        val newUpdates = entry.updates.filter { it.id != cardId }
        // Filtering only drops items, so a shorter list means the id was present; e.g. 3 cards
        // with one match gives 2 != 3.
        val cardChanged = newCards.size != entry.cards.size
        val updateChanged = newUpdates.size != entry.updates.size
        if (cardChanged) cardListChanges.add(key)
        if (updateChanged) updateListChanges.add(key)
        if ((cardChanged || updateChanged) && CardCacheRepository.cache[key] != null) {
          CardCacheRepository.cache[key] = entry.copy(cards = newCards, updates = newUpdates)
        }
      }
    }

    for (key in cardListChanges) {
      // A key whose entry has since vanished emits nothing.
      val entry = synchronized(CardCacheRepository.cache) { CardCacheRepository.cache[key] }
      if (entry != null) cardCacheRepository.cardsFlow.emit(CardList(entry.cards))
    }
    for (key in updateListChanges) {
      val entry = synchronized(CardCacheRepository.cache) { CardCacheRepository.cache[key] }
      if (entry != null) cardCacheRepository.updatesFlow.emit(CardList(entry.updates))
    }
    return resumed
  }
}
