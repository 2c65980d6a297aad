/*
 * Sets the sign-in view's phone template to the given country code or, when none is given, to the
 * current value of CountryResolver.allCountries.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.auth.SigninPhonePresenter

class SigninPhoneViewStateCoroutine(
    private val presenter: SigninPhonePresenter,
    private val phoneHolder: CountryPhoneCode?
) {
    suspend fun run() {
        val viewState = presenter.viewState
        viewState.setPhoneTemplate(phoneHolder ?: CountryResolver.allCountries.value as CountryPhoneCode)
    }
}
