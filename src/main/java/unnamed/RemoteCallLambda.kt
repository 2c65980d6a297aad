/*
 * Calls the holder repository's setUserGcm with the fixed value 2 and argument.
 */
package unnamed

class RemoteCallLambda(
    private val host: CoroutineScopeHolder,
    private val argument: String
) {

    suspend fun invoke() = host.repository.setUserGcm(2, argument)

}
