/*
 * Turns a NetworkResponse into a login result using the stored argument. Both branches call
 * parseLoginResult on the host's response parser with the same inputs, so the result does not
 * depend on mode.
 */
package unnamed

class ScopedInvokeLambda(
    private val host: AuthRepository,
    private val argument: String,
    private val mode: Int
) : Function1<NetworkResponse, Any?> {

    override fun invoke(response: NetworkResponse): Any? {
        return when (mode) {
            0 -> host.responseParser.parseLoginResult(
                (response),
                this.argument
            )
            else -> host.responseParser.parseLoginResult(
                (response),
                this.argument
            )
        }
    }
}
