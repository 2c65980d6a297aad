package unnamed

import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

/**
 * Uploads the photo picked in the profile menu as the user's avatar (upload_image_user). The
 * loader is hidden either way; on success the new avatar is shown, otherwise an error toast.
 */
class ProfilePhotoUploadCoroutine(
    private val presenter: ProfileMenuPresenter,
    private val file: File,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = presenter.clientInteractor.repository
        val result = withContext(Dispatchers.IO) { repository.uploadUserImage(file) }
        presenter.viewState.hideLoader()
        if (result.isOk()) {
            presenter.showClientInfo()
        } else {
            presenter.viewState.showErrorToast()
        }
    }
}
