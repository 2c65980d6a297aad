package unnamed

/**
 * One signal subscription of the signals socket: the state the server last reported, the state
 * wanted, the vehicle it is for, and when it was last received (-1 for never).
 */
class SignalState(
    val signal: Registry,
    var currentState: SignalLevel,
    var expectedState: SignalLevel,
    val vehicleId: String?,
    var lastReceivedAt: Long
) {
    override fun toString(): String =
        "SignalState($signal, $currentState, $expectedState, $vehicleId, $lastReceivedAt)"
}
