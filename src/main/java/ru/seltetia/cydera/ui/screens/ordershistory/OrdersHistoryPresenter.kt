/*
 * Loads the order history through HistoryOrdersInteractor and hands it to the view. On the first
 * view attach, it starts collecting the interactor's state in presenterScope and passes each value
 * to the handler named onHistoryOrdersChanged. It then starts the initial load, and loadNextPage
 * fetches further pages. Work runs in presenterScope, so it stops when the presenter is destroyed.
 */
package ru.seltetia.cydera.ui.screens.ordershistory

import moxy.InjectViewState
import unnamed.ComponentHolder
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.AppComponent
import unnamed.AppLogger
import unnamed.CardCacheRepository
import unnamed.CitySettingsCalculator
import unnamed.CoroutineLauncher
import unnamed.PreparingOrderInteractor
import unnamed.FavoriteOrdersInteractor
import unnamed.CollectingFlow
import unnamed.FlowUtils
import unnamed.HistoryOrdersInteractor
import unnamed.JobHandle
import unnamed.OrdersHistoryLoader
import unnamed.OrdersHistoryView
import unnamed.PresenterSuspendAdapter
import unnamed.SignalCollectionLambda

@InjectViewState
class OrdersHistoryPresenter : MvpPresenter<OrdersHistoryView>() {

    val tag = "OrdersHistory"
    var initialized = true
    var loaded = false
    /**
     * Job of the current initial load; loadOrders checks it so that a second load is not started.
     */
    var loadJob: JobHandle? = null
    var refreshJob: JobHandle? = null
    var historyJob: JobHandle? = null
    var hasMore = false
    var hasOrders = false


    lateinit var historyOrdersInteractor: HistoryOrdersInteractor
    val cache: CitySettingsCalculator
    val resourceProvider: PreparingOrderInteractor
    val analytics: FavoriteOrdersInteractor
    val errorHandler: CardCacheRepository

    /**
     * Each dependency comes from the app component and is cast, so a differently typed binding
     * fails at construction with ClassCastException.
     */
    init {
        val component = ComponentHolder.getAppComponent()
        historyOrdersInteractor = component.historyOrdersInteractorProvider.get() as HistoryOrdersInteractor
        cache = component.cityCacheInteractorProvider.get() as CitySettingsCalculator
        resourceProvider = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        analytics = component.favoriteOrdersInteractorProvider.get() as FavoriteOrdersInteractor
        errorHandler = component.cardCacheRepositoryProvider.get() as CardCacheRepository
    }

    fun loadOrders() {
        AppLogger.log(tag, "load")
        // A call made while a load is still active is dropped: two quick calls start one job,
        // while a finished or never-started job lets a new load begin.
        if (loadJob?.isActive == true) return
        loadJob = CoroutineLauncher.launch(presenterScope, null, null, OrdersHistoryLoader(this, null), 3)
    }

    /**
     * Loads the next page of the history (get_user_orders_3 from the count already held). Once a
     * page has brought the held count to the server's total, nothing more is requested.
     */
    suspend fun loadNextPage() {
        // The interactor's isLoading flag is set when the held orders reach the server's count.
        if (HistoryOrdersInteractor.isLoading) return
        SignalCollectionLambda(historyOrdersInteractor).collect()
    }

    /**
     * Moxy calls this once per presenter, so the subscription and the initial load are not
     * repeated when the view is recreated.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The interactor must be HistoryOrdersInteractor here, or this cast throws
        // ClassCastException.
        val state = (historyOrdersInteractor as HistoryOrdersInteractor).state
        val onChanged = PresenterSuspendAdapter(
            2, this, OrdersHistoryPresenter::class.java, "onHistoryOrdersChanged",
            "onHistoryOrdersChanged(Ltgf/core/order/domain/entity/response/HistoryOrders;)V", 4, 14
        )
        FlowUtils.launchIn(CollectingFlow(state, onChanged, 4), presenterScope)

        loadOrders()
    }
}
