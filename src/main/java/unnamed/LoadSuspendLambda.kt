/*
 * Collects the listener's install state flow into an UpdateStateEmitter. The return type is
 * Nothing, so invoke only ends by throwing or by cancellation.
 */
package unnamed

class LoadSuspendLambda(val listener: AppUpdateClient) {
    suspend operator fun invoke(): Nothing {
        val installStateProvider = listener.provider as InstallStateProvider
        installStateProvider.state.collect(UpdateStateEmitter(listener, 3))
    }
}
