/*
 * Fetches user answers for position. On success with flag set, it stores rate under position in
 * orderStore and returns the response.
 */
package unnamed

class GainUpdateCoroutine(private val owner: PriceEventPublisher, private val position: Long) {

    suspend fun run() = owner.repository.getUserAnswers(1, position).apply {
        if (this.isSuccessful() && this.flag) {
            owner.prefs.orderStore.put(position, this.rate)
        }
    }

}
