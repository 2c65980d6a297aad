package unnamed

class UnitCallbackLambda(
    val target: PendingContinuation,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Every kind resumes target with Unit, so kind never changes the outcome.
            0, 1 -> ContinuationUtil.resume(target, Unit)
            else -> ContinuationUtil.resume(target, Unit)
        }
    }
}
