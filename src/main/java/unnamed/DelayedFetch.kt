/*
 * Fetches transactions for a source through the repository and returns the response. Unless it
 * failed with a user-facing error, it first refreshes the repository's shared defaultText from its
 * defaults holder.
 */
package unnamed

class DelayedFetch(
    private val owner: PaymentsRepository,
    private val sourceId: Int,
    private val timeout: Long,
    private val limit: Int
) {
    suspend fun run(): TransactionResponse {
        val ch = owner.repository.fetch(sourceId, limit, timeout)
        if (!ch.isOk()) {
            val error = ch.error
            if (error != null) {
                val shouldReturnOrder = error.isUserFacing()
                if (shouldReturnOrder==true)
                    return ch
            }
        }
        PaymentsRepository.defaultText = FetchResultMapper.map(PaymentsRepository.defaultsHolder)
        return ch
    }
}
