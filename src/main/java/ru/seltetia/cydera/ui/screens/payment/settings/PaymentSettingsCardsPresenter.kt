/*
 * Loads the user's bank cards and turns the results into view commands. loadCards puts the view
 * into a progress state and starts a loader coroutine unless one is still active. handleCards maps
 * a card list to image, empty-state or list calls. Between calls, handleCards keeps the previous
 * card IDs, so that after an add it can find the new card and save the name entered for it. The
 * repository's paymentFlow is collected for the presenter's lifetime from the first view attach.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.ComponentHolder
import unnamed.ApiErrorMessageMapper
import unnamed.PaymentsRepository
import unnamed.CardCacheUpdater
import unnamed.BankCard
import unnamed.CardsUpdateLambda
import unnamed.CoroutineLauncher
import unnamed.DeleteCardLambda
import unnamed.PreparingOrderInteractor
import unnamed.CollectingFlow
import unnamed.FlowUtils
import unnamed.JobHandle
import unnamed.PaymentSettingsCardsLoader
import unnamed.PaymentSettingsCardsView

@InjectViewState
class PaymentSettingsCardsPresenter : MvpPresenter<PaymentSettingsCardsView>() {
    lateinit var bankCardsInteractor: PaymentsRepository
    val router: PreparingOrderInteractor
    val settingsInteractor: ApiErrorMessageMapper
    /**
     * The card IDs from the previous handleCards call; they are replaced on every call.
     */
    val knownCardIds: MutableList<String>
    /**
     * Set only by the fragment's loadCards and never reset here.
     */
    var cardsRequested: Boolean = false
    var selectedCardId: String? = null
    var lastQuery: String? = null
    var deleteJob: JobHandle? = null
    var loadJob: JobHandle? = null
    /**
     * Set from the add-card result and used and cleared by handleCards once a non-empty list
     * arrives.
     */
    var newCardName: String? = null

    companion object {
        fun handleCards(presenter: PaymentSettingsCardsPresenter, cards: List<BankCard>) {
            val knownIds = presenter.knownCardIds
            presenter.viewState.hideProgress()
            // The image is shown only when the repository's lastStatusText equals this exact
            // string.
            if (PaymentsRepository.lastStatusText == "bepaid") {
                presenter.viewState.showImage()
            } else {
                presenter.viewState.hideImage()
            }
            if (cards.isEmpty()) {
                presenter.viewState.hideCardList()
                presenter.viewState.showEmptyState()
            } else {
                presenter.viewState.hideMessage()
                presenter.viewState.showCards(cards)
            }
            // The first card not seen before is the one just added; it gets the name entered for it
            if (!cards.isEmpty() && presenter.newCardName != null) {
                // For example, with known IDs [a, b] and cards [a, b, c], card c gets newCardName.
                // When knownIds is empty, as before any earlier list, the first card matches.
                val newCard = cards.firstOrNull { it.id !in knownIds }
                if (newCard != null) {
                    val interactor = presenter.bankCardsInteractor
                    CoroutineLauncher.launch(interactor.scope, null, null, CardCacheUpdater(interactor, newCard.id, presenter.newCardName, null), 3)
                }
                // Cleared even when no new card was found, so a name is applied at most once.
                presenter.newCardName = null
            }
            // Refreshed only after the match, so the comparison above uses the previous list.
            knownIds.clear()
            knownIds.addAll((cards.map { it.id }.toMutableList()))
        }
    }

    init {
        val component = ComponentHolder.getAppComponent()
        this.bankCardsInteractor = component.bankCardsInteractorProvider.get() as PaymentsRepository
        this.settingsInteractor = component.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        this.router = component.fastestRepositoryProvider.get() as PreparingOrderInteractor
        this.knownCardIds = (mutableListOf())
    }

    fun deleteCard(cardId: String) {
        val job = deleteJob
        // A new delete request is dropped while the previous delete job is still active.
        if (job == null || !job.isActive) this.deleteJob = CoroutineLauncher.launch(presenterScope, null, null, DeleteCardLambda(this, cardId, null), 3)
    }

    fun loadCards(isFromAddCard: Boolean) {
        // The view is reset to progress even when an active load makes the launch below get
        // skipped.
        viewState.hideMessage()
        viewState.hideCardList()
        viewState.showProgress()

        val job = loadJob
        if (job == null || !job.isActive) this.loadJob = CoroutineLauncher.launch(presenterScope, null, null, PaymentSettingsCardsLoader(this, isFromAddCard, null), 3)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Runs once, at the first view attach; the collection is tied to presenterScope.
        FlowUtils.launchIn(CollectingFlow(bankCardsInteractor.paymentFlow, CardsUpdateLambda(this, null), 4), presenterScope)
    }
}
