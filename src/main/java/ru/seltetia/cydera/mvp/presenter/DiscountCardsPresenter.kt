/*
 * Holds the discount card list and the selection for its screen: the first view attach takes the
 * current discount card from PaymentsInteractor as the selection and starts one load through
 * DiscountCardsLoader, which is given the presenter itself.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.ComponentHolder
import unnamed.Card
import unnamed.CardCacheRepository
import unnamed.CoroutineLauncher
import unnamed.DiscountCardsLoader
import unnamed.DiscountCardsView
import unnamed.PreparingOrderInteractor
import unnamed.JobHandle
import unnamed.PaymentsInteractor

@InjectViewState
class DiscountCardsPresenter : MvpPresenter<DiscountCardsView>() {
    val cardsInteractor: CardCacheRepository

    lateinit var paymentsInteractor: PaymentsInteractor

    val cardRepository: PreparingOrderInteractor

    var loadJob: JobHandle? = null

    val cards = ArrayList<Card>()

    var selectedCard: Card? = null

    init {
        val discountCardsComponent = ComponentHolder.getAppComponent()
        cardsInteractor = discountCardsComponent.cardCacheRepositoryProvider.get() as CardCacheRepository
        paymentsInteractor = discountCardsComponent.paymentsInteractorProvider.get() as PaymentsInteractor
        cardRepository = discountCardsComponent.fastestRepositoryProvider.get() as PreparingOrderInteractor
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // This is read before the load starts, so selectedCard already holds a value when the
        // loader runs.
        selectedCard = PaymentsInteractor.discountCard

        loadCards()
    }

    fun loadCards() {
        // A load that is still running makes this call a no-op; a finished or absent job lets a
        // new one start.
        loadJob?.let {
            if (it.isActive) return
        }

        loadJob = CoroutineLauncher.launch(presenterScope, null, null, DiscountCardsLoader(this, null), 3)
    }
}
