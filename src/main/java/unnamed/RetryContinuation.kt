package unnamed

class RetryContinuation(
    private val owner: AccelerationRequests
) {
    suspend operator fun invoke(
        target: Int,
        value: Int,
        expiresAt: Long
    ) {
        // Passes all three arguments straight to owner, unchanged.
        owner.setAccelerationWithIncrements(target, value, expiresAt)
    }
}
