package unnamed

class ForwardRequestLambda(
    private val owner: CoroutineScopeHolder,
    private val desiredSpeedMs: Int,
    private val sessionToken: String
) {
    /**
     * Forwards to requestCard with a fixed third argument of 2.
     */
    suspend operator fun invoke() = owner.repository.requestCard(desiredSpeedMs, sessionToken, 2)
}
