/*
 * Runs a stored block on the raw connection taken from a delegate that must be a ConnectionImpl2.
 */
package unnamed

class ConnectionBlockLambda(private val block: (RawConnection) -> Any?) {

    suspend operator fun invoke(value: SwitchDelegate): Any? {
        val connection = (value as ConnectionImpl2).rawConnection()
        return block(connection)
    }
}
