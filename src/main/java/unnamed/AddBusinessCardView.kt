package unnamed

import moxy.MvpView

/** The commands the presenter sends to its screen through AddBusinessCardViewState. */
interface AddBusinessCardView : MvpView {
    fun finishWithResult(isSuccess: Boolean)
    fun showLimitDialog()
    fun showValidationDialog()
    fun updateTitle()
    fun showCard(card: Card)
    fun setFieldsEnabled(vararg witchFieldsEnabled: BusinessCardField)
    fun showErrorWithRetry(error: String)
    fun showError(error: String)
    fun showProgress()
}
