/*
 * Emits the held item into the owner's eventChannel, suspending as emit requires.
 */
package unnamed

class FlowEmitLambda(
    val owner: SignalManager,
    val item: EventHolder,
) {
    suspend fun emitItem() {
        owner.eventChannel.emit(item)
    }
}
