package unnamed

internal class ClearFlagLambda(
    private val owner: FlagStateOwner,
) {
    suspend fun invoke() {
        // Publishes false on the owner's flag flow and suspends for as long as emit does.
        owner.flagState.flow.emit(false)
    }
}
