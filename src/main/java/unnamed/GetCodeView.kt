package unnamed

import tgf.core.auth.domain.entity.TwoStepAuthMode

/** The phone step of sign-in (SigninPhoneFragment): the number, its country template and the code request. */
interface GetCodeView : AuthView {
    fun showProgressDialog()

    fun hideProgressDialog()

    fun requestPhoneHint()

    fun startPhoneNumberHint()

    fun setPhoneText(phone: String)

    fun setPhoneTemplate(template: CountryPhoneCode)

    fun showCallsPermissionDialog()

    fun openConfirmCode(phoneNumber: String, hasPassword: Boolean, twoStepAuthMode: TwoStepAuthMode?, numbersCountToCheck: Int?)

    fun hideKeyboard()

    fun setLoading2(isLoading: Boolean)

    fun setPasswordButtonVisible(visible: Boolean)

    fun launchTemplateSearch()

    fun showLoader()

    fun hideLoader()

    /** Shows [message], or the text of [error] when there is no message; with neither nothing is shown. */
    fun showCustomMessage(error: ApiError?, message: String?)

    /** The number read from the SIM, or null when none was found. */
    fun showPhoneNumber(phone: String?)

    fun showInitialState()

    /** Explains once why a flash-call sign-in asks for the call permissions. */
    fun showFlashCallHint()
}
