/*
 * Adds a business card through the repository. If the call succeeds with a non-empty card id, the
 * secret word is saved under that id. The repository result is returned in every case.
 */
package unnamed

internal suspend fun CardCacheRepository.remoteFetchLambda(
    token: String,
    secretWord: String,
    cardType: String,
    description: String
): CardOperationResult {
    val result = repository.addBusinessCard(token, secretWord, cardType, description)
    if (result.isSuccessful() && result.cardId.isNotEmpty()) {
        saveSecretWord(result.cardId, secretWord)
    }
    return result
}
