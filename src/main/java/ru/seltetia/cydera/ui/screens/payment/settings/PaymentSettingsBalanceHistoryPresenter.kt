/*
 * Loads the balance history through PaymentCacheManager in presenterScope and collects the entries
 * in historyItems. After each load it hands the whole list to the view. It also reloads from page
 * 1 whenever paymentFlow emits. The loading and refreshing flags are public because the fragment
 * sets them before it calls loadHistory, and the coroutine clears them when a page arrives.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.BalanceEntry
import unnamed.BalanceHistoryView
import unnamed.ComponentHolder
import unnamed.PaymentCacheManager

@InjectViewState
class PaymentSettingsBalanceHistoryPresenter : MvpPresenter<BalanceHistoryView>() {

    /**
     * With currentPage starting at 1, a load cycle fetches at most one page. Page 1 loads and
     * currentPage becomes 2. Any later call with firstLoad false then stops at the limit check.
     */
    val pageLimit: Int = 2

    var loading = false
    var refreshing = false

    var observeJob: Job? = null
    var pageJob: Job? = null

    val historyItems = ArrayList<BalanceEntry>()
    var currentPage = 1

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Keeps a second observer from starting if this method runs again while the first
        // collector is active.
        if (observeJob?.isActive == true) {
            return
        }

        // При изменении данных лицевого счёта перезагружаем историю
        observeJob = personalAccountInteractor.paymentFlow
            .onEach {
                refreshing = true
                loadHistory(true)
            }
            .launchIn(presenterScope)
    }

    override fun onDestroy() {
        super.onDestroy()

        observeJob?.cancel()
    }

    lateinit var personalAccountInteractor: PaymentCacheManager

    init {
        personalAccountInteractor = ComponentHolder.getAppComponent().personalAccountInteractorProvider.get() as PaymentCacheManager
    }

    fun loadHistory(firstLoad: Boolean) {
        // A first load resets paging and drops the collected entries, so the next page starts a
        // fresh list.
        if (firstLoad) {
            currentPage = 1
            historyItems.clear()
        }

        if (currentPage >= pageLimit) {
            return
        }

        // An empty list hides the content and shows the full-screen progress. Otherwise only the
        // footer spinner shows.
        if (historyItems.isEmpty()) {
            viewState.hideContent()
            viewState.showLoading()
        } else {
            viewState.showLoadingMore()
        }

        // The loading UI above has already been updated. While a request is running, a repeat call
        // ends here without starting another.
        if (pageJob?.isActive == true) {
            return
        }

        pageJob = presenterScope.launch {
            val page = personalAccountInteractor.loadBalanceHistory(currentPage)
            historyItems.addAll(page)
            // currentPage moves on only after a page has been added, so the limit check counts
            // pages actually loaded.
            currentPage++
            loading = false
            refreshing = false
            viewState.hideLoading()
            viewState.showContent()
            // Passes the historyItems instance itself. The fragment copies it into the adapter.
            viewState.showBalanceHistory(historyItems)
        }
    }
}
