/*
 * Keeps the promo codes shown in payment settings and tracks which one is applied. On first
 * attach, the presenter reads the interactor's current selection and starts collecting promosFlow.
 * Each emitted list, and each list that loadPromos fetches, goes through onPromoChanged. That
 * method rebuilds promos, switches the view between list and empty states, and auto-selects a
 * pending code if the new list contains it. selectPromo toggles the applied code: picking the
 * applied one clears it, and any other code is applied only if it is active and matches the
 * order's city and service type.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.ApiErrorMessageMapper
import unnamed.ComponentHolder
import unnamed.DefaultPreferences
import unnamed.PaymentSettingsPromoView
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.PromoCodeEntity
import unnamed.PromoInteractor
import unnamed.matchesService

@InjectViewState
class PaymentSettingsPromoPresenter : MvpPresenter<PaymentSettingsPromoView>() {

    /**
     * The same list instance is handed to the view in setPromoCodes, so it is cleared and refilled
     * in place rather than replaced.
     */
    @JvmField
    val promos: MutableList<PromoCodeEntity> = ArrayList()
    /**
     * Number of the applied code, or null when none is applied; it is seeded from
     * selectedPromoFlow in onFirstViewAttach.
     */
    var appliedPromoCode: String? = null
    /**
     * Collector of promosFlow; onFirstViewAttach checks it to avoid starting a second collector,
     * and onDestroy cancels it.
     */
    var promoCollectJob: Job? = null
    /**
     * Kept so that loadPromos can refuse to start while an earlier fetch is still running.
     */
    var promoLoadJob: Job? = null
    var retryJob: Job? = null
    /** The running apply of a typed code; a second apply waits until it ends. */
    var applyJob: Job? = null
    /**
     * Number to select automatically once it appears in a list; onPromoChanged and selectPromo
     * both clear it, so it is tried at most once.
     */
    var pendingPromoCode: String? = null
    val promoInteractor: PromoInteractor
    val preferences: ApiErrorMessageMapper
    val preparingOrderInteractor: PreparingOrderInteractor
    /**
     * True only while a load started with initialLoad is running; it is reset after both success
     * and a handled failure.
     */
    var hasPendingUpdate = false

    /**
     * Dependencies come from the app component through the login router; a missing provider throws
     * at the !!, and a provider of another type fails the cast.
     */
    init {
        val loginRouter = ComponentHolder.getAppComponent().createLoginRouter()
        val component = loginRouter.appComponent!!
        promoInteractor = component.promoInteractorProvider!!.get() as PromoInteractor
        preferences = component.apiErrorMessageMapperProvider!!.get() as ApiErrorMessageMapper
        preparingOrderInteractor = component.preparingOrderInteractorProvider!!.get() as PreparingOrderInteractor
    }

    /**
     * Returns at once if a previous load is still active, so repeated calls never run overlapping
     * fetches. A successful fetch goes through the same onPromoChanged path as flow emissions.
     */
    fun loadPromos(initialLoad: Boolean) {
        val oldJob = promoLoadJob
        if (oldJob != null && oldJob.isActive) return
        promoLoadJob = presenterScope.launch {
            try {
                if (initialLoad) hasPendingUpdate = true
                val allPromos = promoInteractor.allPromos
                onPromoChanged(allPromos)
            } catch (e: Exception) {
                // On any exception the list is left as it was, and the view switches to a
                // connection-error state with submit disabled.
                viewState.hideLoading()
                viewState.hideMessage()
                viewState.showConnectionError()
                viewState.setSubmitEnabled(false)
            }
            hasPendingUpdate = false
        }
    }

    fun onPromoChanged(list: List<PromoCodeEntity>) {
        val promoCodeAddedPreference = DefaultPreferences.promoCodeAddedFlag
        // Each incoming list resets the promo-code-added flag to false in its preferences owner.
        promoCodeAddedPreference.owner.put(promoCodeAddedPreference.key, false)
        // Clearing before branching means an empty list leaves no stale items. Submit is
        // re-enabled here, which undoes the disabled state set by a failed load.
        promos.clear()
        viewState.hideList()
        viewState.setSubmitEnabled(true)
        if (list.isNotEmpty()) {
            promos.addAll(list)
            viewState.showList()
            viewState.hideMessage()
            viewState.setPromoCodes(promos)
            viewState.hideLoading()
        } else {
            viewState.showEmptyMessage()
            viewState.hideLoading()
            viewState.showSubmitButton()
        }
        // The pending code is consumed before the lookup. If the pending code is "A1" and the list
        // lacks it, it is dropped rather than retried on the next list.
        val newPromoNumber = pendingPromoCode
        pendingPromoCode = null
        if (newPromoNumber != null && newPromoNumber.isNotEmpty()) {
            val newPromo = list.find { it.number == newPromoNumber }
            if (newPromo != null) selectPromo(newPromo)
        }
    }

    fun selectPromo(promo: PromoCodeEntity) {
        pendingPromoCode = null
        val number = promo.number
        // Selecting the applied code again unapplies it: with "X" applied, selecting X sets null.
        // An inactive or non-matching promo leaves the applied code unchanged and tells the view
        // nothing. The casts throw ClassCastException if the interactor is not
        // PreparingOrderInteractorImpl.
        if (number == appliedPromoCode) {
            appliedPromoCode = null
            viewState.selectPromoCode(appliedPromoCode)
        } else if (promo.isActive && promo.matchesService(
                (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId,
                (preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType
            )
        ) {
            appliedPromoCode = number
            viewState.selectPromoCode(appliedPromoCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        promoCollectJob?.cancel()
    }

    /**
     * The view is told the current selection on every first attach, before the guard that prevents
     * a duplicate collector.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val selectedPromo = promoInteractor.selectedPromoFlow.value
        appliedPromoCode = selectedPromo?.number
        viewState.selectPromoCode(appliedPromoCode)
        if (promoCollectJob?.isActive == true) {
            return
        }
        promoCollectJob = promoInteractor.promosFlow.onEach(::onPromoChanged).launchIn(presenterScope)
    }
}
