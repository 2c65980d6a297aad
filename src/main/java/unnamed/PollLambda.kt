/*
 * Starts a payment through the owner's repository. Unless that fails with a network error, it then
 * resets PaymentsRepository.pollState from initialPollState; the result is returned in both cases.
 */
package unnamed

class PollLambda(
    val owner: PaymentsRepository,
    val requestType: Int,
    val requestId: Long,
    val retryCount: Int
) {

    suspend operator fun invoke(): OperationResult {
        val result: OperationResult = owner.repository.startPayment(requestType, retryCount, requestId)
        if (!result.isOk) {
            val error = result.error
            if (error != null && error.isNetworkError()) {
                return result
            }
        }
        PaymentsRepository.pollState = PollStates.from(PaymentsRepository.initialPollState)
        return result
    }
}
