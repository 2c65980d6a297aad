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
}
