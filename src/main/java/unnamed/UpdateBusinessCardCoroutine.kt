package unnamed

/**
 * Saves a changed codeword of a business card: the card is first authorized with the new codeword
 * in the current city (its own city when none is chosen), and the codeword is kept only when the
 * server accepts it. The authorization result is returned either way.
 */
internal suspend fun CardCacheRepository.updateBusinessCard(card: Card, codeword: String): OperationResult {
    val cityId = SessionHolder.citySettings?.getCurrentCity()?.id ?: card.companyCity
    val result = repository.queryBusinessCard(cityId, card.cardName, codeword)
    if (result.isOk()) {
        saveSecretWord(card.id, codeword)
    }
    return result
}
