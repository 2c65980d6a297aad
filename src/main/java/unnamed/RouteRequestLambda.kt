/*
 * Captures one payment request's arguments and sends them through the owner's repository with a
 * fixed final argument of 2.
 */
package unnamed

class RouteRequestLambda(
    private val owner: PaymentsRepository,
    private val id: Int,
    private val version: Long,
    private val input2: String,
    private val target: PaymentType
) {
    suspend fun invoke() {
        owner.repository.sendRequest(
            id, version, input2, target,
            2
        )
    }
}
