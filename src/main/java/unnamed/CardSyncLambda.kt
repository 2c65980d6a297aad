/*
 * After a two-second delay, copies each old card's non-empty secret word, read from default
 * preferences under its card name, into the new repository keyed by card id.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class CardSyncLambda(
	val oldCards: CardList,
	val newRepo: CardCacheRepository,
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		DelayUtils.delay(2000L)
		HashMap<String, String>().also { resultMap ->
			oldCards.cards.filterIsInstance<Card>().forEach { oldCard ->
				val secretWord = DefaultPreferences.instance.getString(oldCard.cardName, "")
				if (!secretWord.isNullOrEmpty()) {
					resultMap[oldCard.cardId] = secretWord
				}
			}
			if (resultMap.isNotEmpty()) {
				newRepo.applySecretWords(resultMap)
			}
		}
	}


}
