package unnamed

class DelayedRequestTask(
    val useCase: OrderCodeCache,
    val orderId: Long
) {
    /**
     * Sends request code 3 with orderId and returns the result unchanged.
     */
    suspend operator fun invoke(): Any? = useCase.api.request(3, orderId)
}
