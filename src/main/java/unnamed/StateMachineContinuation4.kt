/*
 * Calls the owner's process with null when invoked and returns whatever it returns.
 */
package unnamed

class StateMachineContinuation4(
    private val owner: SuspendOwner,
) {
    suspend operator fun invoke() = owner.process(null)
}
