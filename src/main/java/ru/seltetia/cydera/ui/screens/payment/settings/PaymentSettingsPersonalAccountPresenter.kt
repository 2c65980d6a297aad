/*
 * Presents currency balances for the payment settings screen: a list of currencies is built once
 * from the cached city settings, with each balance read from PaymentCacheManager. On first view
 * attach it shows or hides a button according to GatewayInfo.isAvailable. It then starts
 * collecting the personal account interactor's paymentFlow in presenterScope, and enables actions
 * only when there are several currencies. refreshItems rereads every balance in place and pushes
 * the list and the selected amount to the view. onDestroy cancels the collection job.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.CitySettingsManager
import unnamed.CollectingFlow
import unnamed.ComponentHolder
import unnamed.CoroutineJob
import unnamed.CurrencyBalance
import unnamed.CurrencyView
import unnamed.FlowUtils
import unnamed.GatewayInfo
import unnamed.PaymentCacheManager
import unnamed.PaymentSettingsRefreshCoroutine
import unnamed.SessionHolder

@InjectViewState
class PaymentSettingsPersonalAccountPresenter : MvpPresenter<CurrencyView>() {

    val personalAccountInteractor: PaymentCacheManager =
        ComponentHolder.getAppComponent().personalAccountInteractorProvider.get() as PaymentCacheManager
    val paymentSettingsUtils =
        ComponentHolder.getAppComponent().citySettingsInteractorProvider.get().let(::GatewayInfo)

    var needsRefresh = false
    /**
     * Falls back to 0 when there are no session city settings; refreshItems passes this id to
     * getBalance.
     */
    var selectedCityId = SessionHolder.citySettings?.getCurrentCity()?.id ?: 0

    /**
     * Built once at construction and never rebuilt: a missing cache or currency list gives an
     * empty list, and a currency with no cached balance starts at 0.
     */
    val items: List<CurrencyBalance> = (ComponentHolder.getAppComponent().citySettingsInteractorProvider.get() as CitySettingsManager)
        .loadFromCache()?.currencies?.map {
            CurrencyBalance(
                it.id, PaymentCacheManager.getBalance(it.id) ?: 0, it.name)
        } ?: emptyList()

    var loaded: Boolean = false
    var loadJob: CoroutineJob? = null
    var subscription: CoroutineJob? = null

    fun refreshItems() {
        // Entries are updated in place, so currencies added to the cache later do not appear here.
        items.forEach {
            it.balance = PaymentCacheManager.getBalance(it.currency_id) ?: 0
        }
        viewState.showItems(items)
        viewState.setAmountText(PaymentCacheManager.getBalance(selectedCityId) ?: 0, selectedCityId)
    }

    fun onLoadingDone() {
        // The flag is cleared before notifying the view, so one request triggers at most one call.
        if (needsRefresh) {
            needsRefresh = false
            viewState.noop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only loadJob is cancelled here; it also stops the flow collection started in
        // onFirstViewAttach.
        loadJob?.cancel(null)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        when {
            GatewayInfo.isAvailable(paymentSettingsUtils) -> viewState.showButton()
            else -> viewState.hideButton()
        }

        // Refresh the balances whenever the personal account data changes
        if (loadJob == null || !loadJob!!.isActive) {
            loadJob = FlowUtils.launchIn(
                CollectingFlow(personalAccountInteractor.paymentFlow, PaymentSettingsRefreshCoroutine(this, null), 4),
                presenterScope)
        }

        // Needs at least two currencies: with one currency, items.size is 1 and actions stay
        // disabled.
        viewState.setActionsEnabled(items.size > 1)
    }
}
