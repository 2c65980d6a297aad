/*
 * Sends one Unit into the interactor's reloadSignals, suspending until emit returns.
 */
package unnamed

internal suspend fun PreparingOrderInteractorImpl.emitReloadSignal(): Unit {
        this.reloadSignals.emit(Unit)
}
