/*
 * Moves stateFlow to AppLifecycleState.FOREGROUND through updateState, passing null first.
 */
package unnamed

private suspend fun SignalSourceSet.foregroundStartSuspend() {
    stateFlow.updateState(null, AppLifecycleState.FOREGROUND)
}
