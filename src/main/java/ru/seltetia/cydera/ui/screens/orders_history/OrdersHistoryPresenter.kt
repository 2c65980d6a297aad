package ru.seltetia.cydera.ui.screens.orders_history

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.AccountInteractor
import unnamed.AddressInteractor
import unnamed.AnalyticsTracker
import unnamed.CollectWithFlow
import unnamed.ComponentHolder
import unnamed.FlowOperators
import unnamed.HistoryOrders
import unnamed.HistoryOrdersInteractor
import unnamed.OrdersHistoryView
import unnamed.TariffInteractor

/**
 * Presenter контроллера с историей заказов.
 *
 * @property analyticsTracker трекер аналитики
 * @property historyOrdersInteractor интерактор истории заказов
 * @property accountInteractor интерактор профиля
 * @property addressInteractor интерактор адреса
 * @property tariffInteractor интерактор тарифов
 */
@InjectViewState
class OrdersHistoryPresenter : MvpPresenter<OrdersHistoryView>() {

    lateinit var historyOrdersInteractor: HistoryOrdersInteractor

    lateinit var accountInteractor: AccountInteractor

    lateinit var addressInteractor: AddressInteractor

    lateinit var tariffInteractor: TariffInteractor

    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Корутина для загрузки истории заказов.
     */
    private var loadJob: Job? = null

    private var historyJob: Job? = null

    private var pendingJob: Job? = null

    /**
     * Флаг, определяющий загрузились ли хоть какие-то заказы.
     */
    private var hasOrders: Boolean = false

    /**
     * Флаг, показывающий есть ли ещё заказы, которые можно загрузить.
     */
    private var hasMore: Boolean = true

    init {
        // Зависимости берутся напрямую из провайдеров компонента
        val appComponent = ComponentHolder.getAppComponent()
        historyOrdersInteractor = appComponent.historyOrdersInteractorProvider.get()
        accountInteractor = appComponent.accountInteractorProvider.get()
        addressInteractor = appComponent.addressInteractorProvider.get()
        tariffInteractor = appComponent.tariffInteractorProvider.get()
        analyticsTracker = appComponent.analyticsTrackerProvider.get()
    }

    /**
     * Запускает загрузку истории заказов, если она ещё не идёт.
     */
    fun loadHistory() {
        // A null, finished or cancelled job lets a new load start, so only one load runs at a
        // time.
        if (loadJob?.isActive != true) {
            loadJob = presenterScope.launch {
                // The full-screen loading state is shown only while no orders are displayed, so
                // later reloads keep the existing list on screen.
                if (!hasOrders) {
                    viewState.showLoading()
                    viewState.hideStub()
                }
                historyOrdersInteractor.loadOffers()
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val historyFlow = FlowOperators.removeEmpty(historyOrdersInteractor.historyFlow, 0)
        FlowOperators.launchIn(CollectWithFlow(historyFlow, this::onHistoryOrdersChanged), presenterScope)

        // The first load starts after collection begins, so its result reaches
        // onHistoryOrdersChanged.
        loadHistory()
    }

    /**
     * Обрабатывает новое состояние истории заказов: показывает полученные заказы,
     * заглушку при их отсутствии или ошибку, если данные получить не удалось.
     *
     * @param offers данные с новыми заказами
     */
    private fun onHistoryOrdersChanged(offers: HistoryOrders) {
        viewState.hideLoading()
        if (offers.wasFetched) {
            // hasMore changes only on a successful fetch; a failure keeps the previous value.
            hasMore = !offers.endReached
            val historyOrders = offers.data
            // hasOrders later decides between a full-screen error and a toast, and whether
            // loadHistory shows the loading state.
            hasOrders = historyOrders.isNotEmpty()
            if (historyOrders.isEmpty()) {
                viewState.showStubNoOrders()
            } else {
                viewState.hideStub()
            }
            // An empty list is passed too, so previously shown orders are replaced.
            viewState.showHistoryOrders(historyOrders)
        } else {
            // With orders already shown, an error only shows a toast and the list stays visible.
            if (!hasOrders) {
                viewState.showErrorStub()
            } else {
                viewState.showErrorToast()
            }
        }
    }
}
