/*
 * One callback type serves three roles, chosen by kind. Kind 0 maps a clicked row view to its
 * adapter position and passes that menu item to the fragment. Kind 1 shows a toast when a photo
 * could not be loaded. Any other kind takes a picked photo: it stores the file on the presenter,
 * shows the loader and starts the avatar job. Each call returns Unit.
 */
package unnamed

import ru.seltetia.cydera.R
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import moxy.presenterScope
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment

/** The profile photo picker's callbacks are these handlers (kind 2 a picked file, kind 1 an error). */
typealias ProfileFileCallbacks = ProfileMenuClickHandler

class ProfileMenuClickHandler(
    private val fragment: ProfileMenuFragment,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(messageResult: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 expects a View, and any other argument throws ClassCastException.
                val view = messageResult as View
                // A missing list, or a view no longer attached to it, gives -1, and the click is
                // ignored.
                val itemPosition = fragment.menuList?.getChildAdapterPosition(view) ?: -1
                if (itemPosition >= 0) {
                    val menuItem = fragment.menuAdapter?.items?.getOrNull(itemPosition)
                    if (menuItem != null) {
                        fragment.onMenuItemClick(menuItem)
                    }
                }
            }

            1 -> {
                messageResult as PhotoError
                val context = fragment.context
                // No toast is shown when the fragment is detached and has no context.
                if (context != null) {
                    Toast.makeText(context, R.string.error_picture_not_loaded, Toast.LENGTH_SHORT)
                        .show()
                }
            }

            else -> {
                messageResult as PhotoEvent
                val presenter = fragment.presenter
                // Photo events other than PhotoPreview are ignored.
                if (messageResult is PhotoPreview) {
                    presenter.profileFile = messageResult.file
                    presenter.viewState.showLoader()
                    val profileFile = presenter.profileFile
                    if (profileFile != null) {
                        val job = presenter.sessionJob
                        // A photo picked while the job is still active replaces profileFile, but
                        // no new job starts for it.
                        if (job == null || !job.isActive) {
                            presenter.sessionJob = CoroutineLaunchers.launch(
                                presenter.presenterScope, null, null,
                                { DeleteAvatarLambda(presenter, profileFile)() }, 3
                            )
                        }
                    }
                }
            }
        }
        return Unit
    }
}
