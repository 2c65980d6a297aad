/*
 * Moxy presenter that holds the state of an order cancellation: the order id and info, a countdown
 * timer, a cancelling flag and two job references. It takes its context and its two dependencies
 * from the app component at construction, and when destroyed it cancels only the timer.
 */
package ru.seltetia.cydera.mvp.presenter

import android.content.Context
import unnamed.ComponentHolder
import android.os.Handler
import android.os.Looper
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AppComponent
import unnamed.CancelJob
import unnamed.CancelOrderView
import unnamed.CountdownTimer
import unnamed.OrderCancelApi
import unnamed.OrderInfo
import unnamed.OrderRepository

@InjectViewState
class CancelOrderPresenter : MvpPresenter<CancelOrderView>() {

    lateinit var context: Context
    val orderRepository: OrderRepository
    val cancelApi: OrderCancelApi

    var orderId: Long = 0
    var orderInfo: OrderInfo? = null
    var timer: CountdownTimer? = null
    var isCancelling: Boolean = false
    var cancelJob: CancelJob? = null
    var retryJob: CancelJob? = null

    /**
     * Runnables posted to this handler run on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The vals declared without initializers must be assigned here. The repository and API each
     * come from their own provider.
     */
    init {
        val appComponent = ComponentHolder.getAppComponent()
        context = appComponent.context
        orderRepository = appComponent.orderRepositoryProvider.get()
        cancelApi = appComponent.orderCancelApiProvider.get()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call does nothing when no timer was ever set.
        timer?.cancel()
    }
}
