/*
 * Loads addresses on the IO dispatcher of the presenter's addressMapper, then resumes the given
 * continuation with them wrapped in LastAddresses.
 */
package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.mvp.presenter.FastAddressesPresenter

class LoadLastAddressesCoroutine(
    private val presenter: FastAddressesPresenter,
    private val continuation: Continuation<Any?>,
    completion: Continuation<*>?
) : suspend (TaskScope) -> Unit {

    override suspend fun invoke(scope: TaskScope) {
        val interactor = presenter.addressMapper
        val kind = presenter.addressJob
        val addresses = CoroutineLauncher.runWithContext(interactor.dispatchers.io) {
            LoadAddressesCoroutine(interactor, kind).invokeSuspend()
        }
        // This line is reached only after the load returns; if the load throws, the continuation
        // is not resumed here and the exception leaves invoke.
        continuation.resumeWith(
            Result.success(LastAddresses(addresses))
        )
    }

}
