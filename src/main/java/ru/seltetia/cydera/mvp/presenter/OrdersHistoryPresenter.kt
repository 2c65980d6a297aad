/*
 * Shows order history backed by the shared OrdersStorage, which it listens to from first attach
 * until destroy. loadOrders asks storage to load either directly or by posting a message to the
 * main-thread handler 2500 ms later. Storage answers through onDataLoaded or onDataError, and an
 * ORDER_HAS_CHANGED signal requests a refresh.
 */
package ru.seltetia.cydera.mvp.presenter

import android.os.Handler
import android.os.Looper

import moxy.InjectViewState
import moxy.MvpPresenter

import unnamed.AppBadges
import unnamed.DelayedLoadCallback
import unnamed.OrderStatus
import unnamed.OrdersHistoryView
import unnamed.OrdersStorage
import unnamed.Signal
import unnamed.SignalData
import unnamed.SignalListener

@InjectViewState
class OrdersHistoryPresenter
    : MvpPresenter<OrdersHistoryView>(), OrdersStorage.Listener, SignalListener {
    val handler: Handler
    var loading = false

    init {
        handler = Handler(Looper.getMainLooper(), DelayedLoadCallback())
    }

    override fun onDataLoaded() {
        viewState.hideProgress()
        val orders = OrdersStorage.orders
        if (orders.isEmpty()) {
            viewState.showEmpty()
        } else {
            viewState.hideEmpty()
        }
        viewState.showOrders(orders)
        var orderExecuting = 0
        if (!orders.isEmpty()) for (activeOrder in orders) {
            // Counts the orders still in progress for the badge: five orders, two of them
            // selecting a car or executing, set it to 2.
            if (activeOrder.status === OrderStatus.SELECTION_CAR || activeOrder.status === OrderStatus.EXECUTING) orderExecuting++
        }
        AppBadges.activeOrders.update(orderExecuting)
    }

    override fun onDataError() {
        viewState.hideProgress()
        viewState.showError()
    }

    fun loadOrders(refresh: Boolean, byTimer: Boolean) {
        val storage = OrdersStorage
        val state = storage.state
        // Nothing is requested when all pages are loaded and no refresh is asked for, or while a
        // load is already running.
        if (state === OrdersStorage.State.ALL_LOADED && !refresh) {
            viewState.hideProgress()
        } else if (state !== OrdersStorage.State.LOADING) {
            viewState.showProgress()
            viewState.hideEmpty()
            val timerHandler = handler
            // Cancels any pending timed load so at most one is queued; the message carries refresh
            // as its object.
            timerHandler.removeMessages(0)
            if (byTimer) {
                timerHandler.sendMessageDelayed(timerHandler.obtainMessage(0, refresh), 2500L)
            } else {
                storage.load(refresh)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OrdersStorage.removeListener(this)
        // Storage is shared, so orders, state and page are reset only when no other listener
        // remains.
        if (OrdersStorage.hasNoListeners()) {
            OrdersStorage.orders.clear()
            OrdersStorage.updateState(OrdersStorage.State.DEFAULT)
            OrdersStorage.page = 0
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        OrdersStorage.addListener(this)
        loadOrders(true, false)
    }

    override fun onSignal(signal: Signal, extra: SignalData?) {
        when (signal) {
            Signal.ORDER_HAS_CHANGED -> loadOrders(true, false)
        }
    }

    override fun onEmpty() {}
}
