package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.mvp.presenter.FastAddressesPresenter

class LoadLastAddressesCoroutine(
    private val presenter: FastAddressesPresenter,
    private val continuation: Continuation<Any?>
) : suspend (TaskScope) -> Unit {

    override suspend fun invoke(scope: TaskScope) {
        val interactor = presenter.lastAddressesInteractor
        val kind = presenter.addressKind
        // The lookup runs on the interactor's IO dispatcher; if it throws, continuation is never
        // resumed here.
        val addresses = Coroutines.runWithContext(
            interactor.dispatchers.io,
            LoadLastAddressesBlock(interactor, kind, null)
        ) as List<*>
        continuation.resumeWith(
            Result.success(AddressList2(addresses))
        )
    }

}
