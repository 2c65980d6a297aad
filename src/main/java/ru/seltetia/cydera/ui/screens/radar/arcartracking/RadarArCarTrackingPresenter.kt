/*
 * Drives the AR car tracking screen from the order interactor. On first attach it closes the view
 * unless an order is being tracked. Otherwise it shows that order, subscribes to order and mode
 * changes, and starts a one-off route request to the order's driver.
 */
package ru.seltetia.cydera.ui.screens.radar.arcartracking

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.DriversInteractor
import unnamed.OrderInteractor
import unnamed.OrderProcessingState
import unnamed.RadarArCarTrackingView
import unnamed.TrackingOrderWrapper

@InjectViewState
class RadarArCarTrackingPresenter(
) : MvpPresenter<RadarArCarTrackingView>() {

  lateinit var orderInteractor: OrderInteractor
  lateinit var driversInteractor: DriversInteractor

  private var trackingOrderJob: Job? = null
  private var orderModeJob: Job? = null
  private var routeJob: Job? = null
  private var stateJob: Job? = null

  init {
    // Both interactors come from the application component held by ComponentHolder, resolved once
    // when the presenter is created.
    val component = ComponentHolder.instance().componentRef().value as AppComponent
    orderInteractor = component.orderInteractorProvider.get() as OrderInteractor
    driversInteractor = component.driversInteractorProvider.get() as DriversInteractor
  }

  override fun onDestroy() {
    super.onDestroy()
    trackingOrderJob?.cancel()
    orderModeJob?.cancel()
  }

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()

    val orderData = orderInteractor.currentTrackingOrder

    // If the mode is not TRACKING or there is no current tracking order, the view is closed and no
    // flow is subscribed.
    val newState = if (orderInteractor.modeFlow.value != OrderProcessingState.TRACKING || orderData == null) {
      viewState.close()
      return
    } else {
      // Следим за изменениями отслеживаемого заказа
      if (trackingOrderJob?.isActive != true) {
        // The isActive checks stop a repeated call from starting duplicate collectors while
        // earlier ones still run.
        trackingOrderJob = orderInteractor.publishedFlow
            .onEach(::onTrackingOrderChanged)
            .launchIn(presenterScope)
      }
      if (orderModeJob?.isActive != true) {
        orderModeJob = orderInteractor.modeFlow.onEach(::onOrderModeChanged).launchIn(presenterScope)
      }

      viewState.showTrackingOrder(orderData.tariffId, orderData.cityId, orderData.service)

      // The order is read again here for the route request, so its fields are handled as nullable
      // even though orderData was checked.
      orderInteractor.currentTrackingOrder
    }

    // Строим маршрут до водителя
    val orderId = newState?.orderId
    val driverId = newState?.driver?.id
    // A missing driver or type falls back to vehicle type 0.
    val driverType = newState?.driver?.type ?: 0
    val carId = newState?.car?.id
    if (orderId != null && driverId != null) {
      if (routeJob?.isActive != true) {
        // The route is requested only after the driver lookup returns at least one position. An
        // empty result ends the coroutine, and any exception from getRouteToDriver is caught and
        // dropped.
        routeJob = presenterScope.launch {
          // Ищем водителя
          driversInteractor.getDriverPositions(
              cityId = newState?.cityId,
              vehicleType = driverType,
              id = driverId
          )
              .firstOrNull() ?: return@launch

          try {
            orderInteractor.getRouteToDriver(orderId.toString(), newState?.service, driverId, carId)
          } catch (e: Exception) {
            null
          }
        }
      }
    }
  }

  private fun onTrackingOrderChanged(order: TrackingOrderWrapper?) {
    // Updates lacking an order id or a driver id are ignored, so the view keeps the last complete
    // order.
    if (order?.orderId != null && order.driver?.id != null) {
      viewState.showTrackingOrder(order.tariffId, order.cityId, order.service)
    }
  }

  private fun onOrderModeChanged(mode: OrderProcessingState?) {}

}
