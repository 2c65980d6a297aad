/*
 * Stores or clears a per-card token in shared preferences, then writes that token into the name of
 * the matching card in every cached region group. For each region that holds the card, it puts the
 * changed group back into the shared cache and emits it on paymentFlow. The cache is only read and
 * written under its own lock; emitting happens outside the lock.
 */
package unnamed

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class CardCacheUpdater(
    private val repository: PaymentsRepository,
    private val cardId: String,
    private val token: String?,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = update()

    suspend fun update() {
        val prefs = repository.prefs.delegate as SharedPreferences
        // A null or empty token removes the "bkn"+cardId entry instead of storing an empty value.
        if (!token.isNullOrEmpty()) {
            prefs.edit().putString("bkn$cardId", token).apply()
        } else {
            prefs.edit().remove("bkn$cardId").apply()
        }

        // Copying under the lock lets the loop and the suspending emit run without holding the
        // cache lock.
        val cacheSnapshot = synchronized(PaymentsRepository.cache) {
            PaymentsRepository.cache.toMap()
        }

        for ((regionId, group) in cacheSnapshot) {
            var found = false
            val updatedCards = group.cards.map { c ->
                if (c.id == cardId) {
                    found = true
                    // The name becomes the token itself, so it is null when the token is null.
                    c.copy(name = token)
                } else {
                    c
                }
            }

            if (found) {
                synchronized(PaymentsRepository.cache) {
                    // The group is written back only if the region is still cached, but the emit
                    // below runs either way.
                    PaymentsRepository.cache[regionId]?.let {
                        PaymentsRepository.cache[regionId] = it.copy(
                            cards = updatedCards
                        )
                    }
                }
                repository.paymentFlow.emit(CardGroup(regionId, updatedCards))
            }
        }
    }
}
