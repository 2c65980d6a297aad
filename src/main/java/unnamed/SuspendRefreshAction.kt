/*
 * Suspend action forwarding its refresh flag to the owner repository's setUserDriverBl.
 */
package unnamed

class SuspendRefreshAction(
    val owner: ScopedRepository,
    val refresh: Boolean
) {
    suspend fun execute() = owner.repository.setUserDriverBl(refresh)
}
