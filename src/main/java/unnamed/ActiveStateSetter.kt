/*
 * Emits ActiveState.ACTIVE into the owning SignalSourceSet's stateFlow when run.
 */
package unnamed

class ActiveStateSetter(private val owner: SignalSourceSet) {
    suspend fun run() {
        owner.stateFlow.emit(ActiveState.ACTIVE)
    }
}
