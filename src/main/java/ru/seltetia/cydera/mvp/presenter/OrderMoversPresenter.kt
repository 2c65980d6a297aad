/*
 * Presenter for a movers selection screen: at construction it takes its dependencies from the
 * component holder and its starting selection (mover type, level, capacity, calculation id) from
 * the shared order. After the first view attach, every emission of the payment data recomputes the
 * selected, paid and price fields of each item in movers and sends the list to the view. The
 * presenter only changes items already in movers. confirmSelection then returns the choice to the
 * view in template mode, or writes it into the order and closes the screen.
 */
package ru.seltetia.cydera.mvp.presenter

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.AppComponent
import unnamed.AppComponentHolder
import unnamed.CalculationInteractor
import unnamed.CalculationResult
import unnamed.MoverItem
import unnamed.MoverType
import unnamed.MoverTypeHelper
import unnamed.OrderMoversView
import unnamed.OrderPreparation
import unnamed.OrderScreenMode
import unnamed.PaidPayment
import unnamed.PreparingOrderInteractor
import unnamed.SettingsRepository
import unnamed.MoversZoneCache

@InjectViewState
class OrderMoversPresenter : MvpPresenter<OrderMoversView>() {

    val preparingOrderInteractor: PreparingOrderInteractor
    val calculationInteractor: CalculationInteractor
    val settingsRepository: SettingsRepository
    val orderTypeHelper: MoverTypeHelper
    val truckSettingsInteractor: MoversZoneCache

    var isReady: Boolean = false
    var sortMode: Int = 0
    var screenMode: OrderScreenMode = OrderScreenMode.ORDER

    /**
     * Items are changed in place by updateMoverStates; if the list is empty, the view just
     * receives an empty list.
     */
    val movers = ArrayList<MoverItem>()

    var moverType: MoverType
    var currentLevel: Int
    var capacity: Int
    var calculationId: Int

    init {
        // The casts to AppComponent here and to OrderPreparation below throw ClassCastException if
        // the holder supplies other implementations.
        val orderComponent = AppComponentHolder.instance().orderComponent()
        val component = orderComponent.appComponent as AppComponent
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get()
        calculationInteractor = component.calculationInteractorProvider.get()
        settingsRepository = component.settingsRepositoryProvider.get()
        orderTypeHelper = orderComponent.moverTypeHelper()
        truckSettingsInteractor = component.truckSettingsInteractorProvider.get()

        // The selection is read once from the order, so later changes to the order do not reach
        // these fields.
        val order = OrderPreparation.order
        moverType = order.movers.type
        currentLevel = order.movers.count
        capacity = order.tariff.capacity()
        calculationId = (preparingOrderInteractor as OrderPreparation).getSelectedOrderId()
    }

    fun updateMoverStates() {
        for (item in movers) {
            // Because && binds tighter than ||, any item with count 6 or more is selected once
            // currentLevel is 6 or more, whatever its type (level 8, item count 6 gives selected).
            // Below that, both type and count must match exactly.
            item.isSelected = currentLevel >= 6 && item.count >= 6 || item.type == moverType && item.count == currentLevel

            item.isPaid = item.isSelected && calculationInteractor.paymentData.data.value is PaidPayment

            // Selected items get a full calculation. Other items get a result only when
            // getModifiedCapacity returns non-null, and that value is wrapped in a
            // CalculationResult.
            val res = if (item.isSelected) {
                calculationInteractor.calculateResult(calculationId, capacity, item.count, item.type)
            } else {
                truckSettingsInteractor.getModifiedCapacity(calculationId, item.count, item.type)?.let { modifiedCap ->
                    CalculationResult(true, modifiedCap, null)
                }
            }
            // A null result leaves price and oldPrice null.
            item.price = res?.price
            item.oldPrice = res?.oldPrice
            // Comparing with true turns a missing result into false.
            item.isExact = res?.isExact == true
        }

        viewState.showMovers(movers)
    }

    fun confirmSelection() {
        if (screenMode == OrderScreenMode.TEMPLATE) {
            viewState.deliverSelection(currentLevel, moverType)
        }
        else {
            (preparingOrderInteractor as OrderPreparation).selectMover(currentLevel, moverType)
            viewState.close()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The collection runs in presenterScope, so it stops with the presenter, and each emission
        // re-renders the whole list.
        calculationInteractor.paymentData.data
            .onEach { updateMoverStates() }
            .launchIn(presenterScope)

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
