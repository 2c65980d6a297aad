package unnamed

class OrderStoreContinuation(
    private val owner: FetchSource,
) {
    /**
     * Passes null as the code and returns the owner's result as is.
     */
    suspend operator fun invoke() = owner.getOrderByCode(null)
}
