/*
 * Publishes INACTIVE to the owner's state flow when run.
 */
package unnamed

class StatusResetJob(private val owner: SignalSourceSet) {
    suspend fun run() = owner.stateFlow.emit(ActiveState.INACTIVE)
}
