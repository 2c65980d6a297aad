/*
 * Marks the driver-location signal as wanted for one vehicle in the shared signal list, under that
 * list's lock.
 */
package unnamed

internal suspend fun driverLocationSignalUpdate(
    owner: SignalsClient,
    vehicleId: String,
): Unit {
    synchronized(owner.signalsState) {
        // Matches by vehicleId alone. An existing entry only gets expectedState ON. Otherwise a
        // new entry starts OFF with lastReceivedAt -1, so repeated calls never add a second one.
        if (owner.signalsState.any { signalState -> signalState.vehicleId == vehicleId }) {
            val firstOrNull = owner.signalsState.firstOrNull { signalState -> signalState.vehicleId == vehicleId }
            if (firstOrNull != null) {
                firstOrNull.expectedState = SignalLevel.ON
            }
        } else {
            val signalState =
                SignalState(signal = Registry.DRIVER_LOCATION_CHANGED, currentState = SignalLevel.OFF, expectedState = SignalLevel.ON, vehicleId = vehicleId, lastReceivedAt = -1L)
            owner.signalsState.add(signalState)
        }
    }
}
