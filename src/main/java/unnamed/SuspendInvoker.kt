/*
 * A callable object whose suspending invoke reloads bank cards through the DataLoaderInteractor.
 */
package unnamed

class SuspendInvoker(private val interactor: DataLoaderInteractor) {
    suspend operator fun invoke() = interactor.reloadBankCards()
}
