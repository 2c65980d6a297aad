/*
 * Loads business cards and drives PaymentSettingsBusinessView through Moxy's view state, taking
 * its dependencies from the app component in init. On the first view attach it starts collecting
 * the repository's cards flow, handing emissions to a PaymentSettingsBusinessUpdater. loadCards
 * and loadCardDetails launch coroutines in presenterScope, and each refuses to start a second
 * while its own job is active.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.ApiErrorMessageMapper
import unnamed.CardCacheRepository
import unnamed.BusinessSettingsLoadCoroutine
import unnamed.BusinessSettingsLoader
import unnamed.CoroutineJob
import unnamed.CollectingFlow
import unnamed.CoroutineLauncher
import unnamed.FlowUtils
import unnamed.PaymentSettingsBusinessUpdater
import unnamed.PaymentSettingsBusinessView

@InjectViewState
class PaymentSettingsBusinessPresenter : MvpPresenter<PaymentSettingsBusinessView>() {
    val businessCardsInteractor: CardCacheRepository
    val errorReporter: ApiErrorMessageMapper
    /**
     * Set only by the fragment's requestCards; nothing here resets it.
     */
    var cardsLoadStarted = false
    var cardsJob: CoroutineJob? = null
    private var reloadJob: CoroutineJob? = null


    var cardId: String? = null
    var cardDetailsJob: CoroutineJob? = null

    fun loadCards(reload: Boolean) {
        // An active reload makes this call a no-op, so repeated resumes or results do not start
        // parallel loads.
        if (reloadJob != null && reloadJob!!.isActive) {
            return
        }
        // null context and start with mask 3 take the defaults
        reloadJob = CoroutineLauncher.launch(presenterScope, null, null, BusinessSettingsLoader(this, reload, null), 3)
    }

    fun loadCardDetails() {
        val cardId = cardId
        // Without a cardId nothing loads.
        if (cardId == null) {
            return
        }
        if (cardDetailsJob == null || !cardDetailsJob!!.isActive) {
            cardDetailsJob = CoroutineLauncher.launch(presenterScope, null, null, BusinessSettingsLoadCoroutine(this, cardId, null), 3)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the cards flow collection is cancelled here explicitly.
        if (cardsJob != null) {
            cardsJob!!.cancel(null)
        }
    }

    protected override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Prevents a second collector while one is still active.
        if (cardsJob != null && cardsJob!!.isActive) {
            return
        }
        // Collects the interactor's cards flow in the presenter scope
        val cardsFlow = businessCardsInteractor.cardsFlow
        val updater = PaymentSettingsBusinessUpdater(this, null)
        cardsJob = FlowUtils.collectIn(CollectingFlow(cardsFlow, updater, 4), presenterScope)
    }

    init {
        val appComponent: AppComponent = ComponentHolder.getAppComponent()
        businessCardsInteractor = appComponent.cardCacheRepositoryProvider.get() as CardCacheRepository
        errorReporter = appComponent.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
    }
}
