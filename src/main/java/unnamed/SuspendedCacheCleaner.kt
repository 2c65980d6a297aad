package unnamed

suspend fun PaymentsRepository.removeCardFromCache(organizationId: Int, cardId: String): OperationResult {
    val operationResult = repository.deleteCard(organizationId, cardId)
    // If deletion fails, the cache is left untouched and the failure is returned.
    if(!operationResult.isOk()) return operationResult

    // removing cached cards for all payment types
    val changedTypes = HashSet<Int>()
    synchronized(cache){
        cache.forEach{ (paymentId, cardsCache) ->
            val newCards = cardsCache.cards.filter { it.id != cardId }
            if(newCards.size != cardsCache.cards.size){
                if(cache[paymentId] != null){
                    cache[paymentId] = cardsCache.copy(cards = newCards)
                    changedTypes.add(paymentId)
                }
            }
        }
    }

    // notifying changes
    changedTypes.forEach{
        // Emitting happens after the lock is released, since a suspending call cannot run inside
        // synchronized. It re-reads the current entry.
        cache[it]?.run{
            paymentFlow.emit(CardGroup(organizationId, cards))
        }
    }
    return operationResult
}

/** The shared card cache (the companion's), as the removal above reads it. */
private val PaymentsRepository.cache: MutableMap<Int, CacheItem>
    get() = PaymentsRepository.cache

/** remove (the bank card's deletion), under the name the removal above calls. */
private suspend fun Repository.deleteCard(cityId: Int, cardId: String): OperationResult = removeCard(cityId, cardId)
