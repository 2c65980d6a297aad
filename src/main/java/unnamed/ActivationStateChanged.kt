/*
 * Authorization state holding a signal, its level and an optional tag, printed by their names.
 */
package unnamed

class ActivationStateChanged(
    val signal: Registry,
    val state: SignalLevel,
    val tag: String?,
) : AuthorizationState() {
    override fun toString(): String =
        "ActivationStateChanged " + signal.name + " " + state.name
}
