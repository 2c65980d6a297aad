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

@InjectViewState
class BoostOrderPresenter : MvpPresenter<BoostOrderView>() {
    lateinit var orderAccelerationInteractor: OrderAccelerationInteractor

    val priceInteractor: ApiErrorMessageMapper

    val balanceInteractor: ActiveOrdersInteractor

    var loadJob: JobHandle? = null

    var priceJob: JobHandle? = null

    var timerJob: JobHandle? = null

    var statusJob: JobHandle? = null

    /**
     * orderInfo and the acceleration fields stay null until set, so readers must handle null.
     */
    var orderInfo: PaymentType? = null

    var accelerationId: Long? = null

    var accelerationStatus: Int? = null

    var accelerationCost: Int? = null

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

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling loadJob on destroy ends any load still running for this presenter.
        loadJob?.cancel(null)
    }
}
