/*
 * Under the shared signals lock, finds the first state whose vehicle id equals the given name and
 * requests OFF unless it is already off or pending off.
 */
package unnamed

class SignalResetAction(
    private val owner: SignalsClient,
    private val signalName: String
) {
    fun reset() {
        val signals = owner.signalsState
        synchronized(signals) {
            val state = signals.firstOrNull { it.vehicleId == signalName }
            if (state != null && state.currentState != SignalLevel.OFF && state.expectedState != SignalLevel.OFF) {
                state.expectedState = SignalLevel.OFF
            }
        }
    }
}
