/*
 * Lists the calls a promo code screen takes, from list, input and loading toggles to the error
 * dialog and closing.
 */
package unnamed

import moxy.MvpView

/** The commands the presenter sends to its screen through PaymentSettingsPromoViewState2. */
interface PaymentSettingsPromoView : MvpView {
    fun showList()
    fun startPresenterLoad()
    fun onPromoCodeApplied()
    /**
     * promoCode is nullable and is handed on as given.
     */
    fun selectPromoCode(promoCode: String?)
    fun showEmptyMessage()
    fun showConnectionError()
    fun disableInput()
    fun enableInput()
    fun showErrorDialog(error: String)
    fun hideMessage()
    fun showLoadingDialog()
    fun showLoading()
    fun hideLoading()
    fun setPromoCodes(promocodes: List<PromoCodeEntity>)
    fun hideSubmitButton()
    fun showSubmitButton()
    fun setSubmitEnabled(enabled: Boolean)
    fun hideList()
    fun close()
}
