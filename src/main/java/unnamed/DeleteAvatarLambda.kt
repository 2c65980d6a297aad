/*
 * Uploads a file through the presenter's client interactor on the IO dispatcher while a loader is
 * shown. On success it refreshes client info and deletes and forgets the presenter's profile file;
 * otherwise it shows an error toast.
 */
package unnamed

import java.io.File
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

class DeleteAvatarLambda(private val presenter: ProfileMenuPresenter, private val file: File) {

    suspend operator fun invoke() {
        presenter.viewState.showLoader()

        val interactor = presenter.clientInteractor
        // The upload runs on the dispatcher of the client interactor's scope.
        val result = withContext(IoDispatcher.io) { ChatUploadTask(interactor, file)(this) }
        // The task's result must be an OperationResult; a failed cast throws before hideLoader
        // runs.
        val operationResult = result as OperationResult
        presenter.viewState.hideLoader()
        if (operationResult.isOk()) {
            presenter.showClientInfo()
            presenter.profileFile?.delete()
            presenter.profileFile = null
        } else {
            presenter.viewState.showErrorToast()
        }
    }
}
