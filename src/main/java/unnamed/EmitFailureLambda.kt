package unnamed

internal class EmitFailureLambda(
    private val flow: EventFlow,
    private val exception: Exception?
) {

    suspend operator fun invoke() {
        // exception must not be null, or this throws before emitting.
        val result = Result.failure<Any?>(exception!!)
        flow.emit(result)
    }
}
