package unnamed

import java.io.File
import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

class DeleteAvatarLambda(private val presenter: ProfileMenuPresenter, private val file: File) {

    suspend operator fun invoke() {
        presenter.viewState.showProgress()

        val interactor = presenter.getClientInteractor()
        val result = CoroutineLauncher.runOn(interactor.scope.dispatcher, ChatUploadTask(interactor, file))
        val operationResult = result as OperationResult
        // Progress is hidden before branching, so it ends up hidden on both success and error.
        presenter.viewState.hideProgress()
        if (operationResult.isOk()) {
            presenter.showClientInfo()
            // The local profile file is deleted and cleared only after the task succeeds.
            presenter.profileFile?.delete()
            presenter.profileFile = null
        } else {
            presenter.viewState.showError()
        }
    }
}
