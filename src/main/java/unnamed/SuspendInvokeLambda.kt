/*
 * A suspending callable that returns its NetworkCall's execute() result.
 */
package unnamed

class SuspendInvokeLambda(val call: NetworkCall) {
    suspend operator fun invoke(): Any? {
        return call.execute()
    }
}
