/*
 * Casts the SwitchDelegate to RawConnectionAccessor and runs block on its rawConnection, throwing
 * on failure.
 */
package unnamed

class RawConnectionLambda(
    private val block: (RawConnection) -> Any?,
) : suspend (SwitchDelegate) -> Any? {

    override suspend fun invoke(value: SwitchDelegate): Any? = block((value as RawConnectionAccessor).rawConnection)
}
