package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyPresenter

class FamilyScorePaymentCoroutine(
    private val presenter: PaymentSettingsFamilyPresenter,
    private val text: String
) {
    suspend fun run() {
        val interactor = presenter.familyScoreInteractor
        // Runs the removal in the interactor's own scope; only a failed result reaches the view.
        val result = CoroutineLauncher.runIn(interactor.scope.context, RemoveEntryCoroutine(interactor, text))
        if (!result.isOk()) {
            presenter.viewState.onFamilyScoreRequestFailed(text)
        }
    }
}
