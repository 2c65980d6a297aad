package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Reads the family accounts again after a payment from a family account. */
class FamilyScoreRefresh(
    private val interactor: RatingsRepository,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interactor.fetchScores(true)
    }
}
