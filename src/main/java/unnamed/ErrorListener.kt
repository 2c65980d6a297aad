/*
 * Handles a failed Play services task for a ChatTranslator, with the reaction picked by the
 * constructor's mode. Mode 0 clears isRequesting, resets the chat view's translation language and
 * shows an error. Mode 1 only clears isRequesting, and any other mode clears isStarted.
 */
package unnamed

import com.google.android.gms.tasks.OnFailureListener

internal class ErrorListener(
    private val presenter: ChatTranslator,
    private val mode: Int,
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        when (mode) {
            0 -> {
                presenter.isRequesting = false
                // Throws ClassCastException if the inner presenter's viewState is not a ChatView.
                val view = presenter.presenter.viewState as ChatView
                view.resetTranslationLang()
                view.showErrorMessage()
            }

            1 -> {
                presenter.isRequesting = false
                e.message
            }

            else -> {
                e.message
                presenter.isStarted = false
            }
        }
    }
}
