package unnamed

class SignalResetLambda2(
    private val owner: SuspendOwner,
    private val signalName: String
) {
    fun reset() {
        val signals = owner.signalsState
        synchronized(signals) {
            val state = signals.firstOrNull { it.name == signalName }
            // Only a signal that is neither confirmed nor pending OFF is moved to pending OFF; an
            // unknown name changes nothing.
            if (state != null && state.confirmedStatus != SignalLevel.OFF && state.pendingStatus != SignalLevel.OFF) {
                state.pendingStatus = SignalLevel.OFF
            }
        }
    }
}
