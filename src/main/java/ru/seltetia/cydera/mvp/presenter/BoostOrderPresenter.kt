package ru.seltetia.cydera.mvp.presenter

import moxy.InjectViewState
import unnamed.ComponentHolder
import moxy.MvpPresenter

import unnamed.ActiveOrdersInteractor
import unnamed.ApiErrorMessageMapper
import unnamed.AppComponent
import unnamed.BoostOrderView
import unnamed.JobHandle
import unnamed.OrderAccelerationInteractor
import unnamed.PaymentType
import unnamed.SignalManager
import unnamed.OffersState
import unnamed.OperationResult
import unnamed.TgfOrder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import moxy.presenterScope
import tgf.core.order.domain.entity.response.AccelerationOffer

@InjectViewState
class BoostOrderPresenter : MvpPresenter<BoostOrderView>() {
    lateinit var orderAccelerationInteractor: OrderAccelerationInteractor

    val priceInteractor: ApiErrorMessageMapper

    val balanceInteractor: ActiveOrdersInteractor

    var loadJob: JobHandle? = null

    var priceJob: JobHandle? = null

    var offersJob: JobHandle? = null

    var ordersJob: JobHandle? = null

    /**
     * The order's data stays null until BoostOrderFragment sets it, so readers must handle null.
     */
    var firstPaymentType: PaymentType? = null

    var orderId: Long? = null

    var tariffId: Int? = null

    var totalBasePrice: Int? = null

    /**
     * All dependencies come from the AppComponent parenting the order component, resolved at
     * construction.
     */
    init {
        val appComponent = ComponentHolder.getAppComponent()
        val signalsInteractor = appComponent.signalsInteractorProvider.get() as SignalManager
        orderAccelerationInteractor = appComponent.orderAccelerationInteractorProvider.get() as OrderAccelerationInteractor
        balanceInteractor = appComponent.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor
        priceInteractor = appComponent.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
    }

    /** The active orders (balanceInteractor), whose list the sheet follows. */
    val activeOrdersInteractor: ActiveOrdersInteractor get() = balanceInteractor

    /** An order that left the active orders (done or cancelled) has no offers to accept any more. */
    fun onOrdersChanged(orders: List<TgfOrder>) {
        val id = orderId ?: return
        if (orders.none { it.orderId == id }) {
            offersJob?.cancel(null)
            viewState.showOffers(emptyList())
        }
    }

    fun onAccelerationOffersChanged(offers: OffersState) {
        viewState.hideMessage()
        viewState.showOffers(offers.offers.filterIsInstance<AccelerationOffer>())
    }

    /** The order's offers, from the interactor's cache when fresh; no answer shows the connection error. */
    suspend fun loadOffers(orderId: Long) {
        val offers = orderAccelerationInteractor.getOffers(orderId, false)
        if (offers == null || !offers.isOk()) {
            viewState.showConnectionError()
        } else {
            onAccelerationOffersChanged(offers)
        }
    }

    fun onRetryClick() {
        val id = orderId ?: return
        viewState.hideMessage()
        loadJob?.cancel(null)
        loadJob = presenterScope.launch { loadOffers(id) }
    }

    /**
     * Accepts a driver's offer (accept_acceleration). On success the sheet closes with no price of
     * its own (-1): the order's new price comes with the active orders.
     */
    fun acceptOffer(offer: AccelerationOffer) {
        val id = orderId ?: return
        priceJob?.cancel(null)
        priceJob = presenterScope.launch {
            viewState.showProgress()
            val result = runCatching { orderAccelerationInteractor.acceptOffer(id, offer.profile.id) }
                .onFailure { if (it is CancellationException) throw it }.getOrNull() as? OperationResult
            viewState.hideProgress()
            if (result != null && result.isOk()) {
                viewState.onPriceAccepted(-1)
            } else {
                viewState.showErrorMessage(result?.error?.let { priceInteractor.getErrorMessage(it) })
            }
        }
    }

    /**
     * Asks to raise the order's price to [requestPrice]; -1 (nothing entered) does nothing. The
     * acceleration request's other arguments (priority, tips, card) are not known yet and go as 0/"".
     */
    fun applyPrice(requestPrice: Int) {
        val id = orderId ?: return
        if (requestPrice < 0) return
        priceJob?.cancel(null)
        priceJob = presenterScope.launch {
            viewState.showProgress()
            val result = runCatching {
                orderAccelerationInteractor.fetchAcceleration(id, 0, firstPaymentType ?: PaymentType.UNKNOWN, requestPrice, 0, "")
            }.onFailure { if (it is CancellationException) throw it }.getOrNull() as? OperationResult
            viewState.hideProgress()
            if (result != null && result.isOk()) {
                viewState.onPriceAccepted(requestPrice)
            } else {
                viewState.showErrorMessage(result?.error?.let { priceInteractor.getErrorMessage(it) })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling loadJob on destroy ends any load still running for this presenter.
        loadJob?.cancel(null)
    }
}
