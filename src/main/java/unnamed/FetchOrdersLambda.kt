package unnamed

class FetchOrdersLambda(
    private val userId: Long,
    private val repository: ChatDataSources,
    private val orderId: String,
    private val status: String,
    private val pages: List<Any>
) {
    /**
     * Arguments are passed in the order orderId, status, userId, pages.
     */
    suspend fun invoke(): Any? {
        return repository.okkChatRepository.requestPasswordRecovery(orderId, status, userId, pages)
    }
}
