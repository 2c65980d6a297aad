/*
 * Suspend call that completes the presenter's pending in-app update installation.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.main.MainPresenter

class MainPresenterSuspendAction(
    val presenter: MainPresenter
) {
    suspend fun execute() {
        presenter.inAppUpdateManager.completeInstallation()
    }
}
