package unnamed

import android.location.Location
import kotlin.math.abs
import kotlinx.coroutines.launch
import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingPresenter

// Adapts presenter and interactor callbacks to suspend (Any?) -> Unit; caseId selects the callback.
class PresenterFunctionAdapter(
  private val caseId: Int,
  private val receiver: Any
) : suspend (Any?) -> Unit {
  /** The form of a function reference: arity, receiver, owner, name, signature and flags, then caseId. */
  @Suppress("UNUSED_PARAMETER")
  constructor(arity: Int, receiver: Any, owner: Class<*>, name: String, signature: String, flags: Int, caseId: Int) :
    this(caseId, receiver)

  /**
   * caseId picks both the branch and the expected type of arg, so a mismatched arg throws
   * ClassCastException. Any caseId outside 0..24 falls to the last branch.
   */
  override suspend operator fun invoke(arg: Any?) {
    when (caseId) {
      0 -> {
        // fun PreparingOrderInteractor.setBonusesSpent(spent:Float)
        val newSpent = arg as Float
        var i = receiver as PreparingOrderInteractor
        val payment = PreparingOrderInteractorImpl.bookingState.paymentMethod
        // Only an SBER_SPASIBO payment held as FixedPrice gets the new spent value. Type, count
        // and minPrice are copied over, and any other payment is left as is.
        if (payment?.provider == PaymentProvider.SBER_SPASIBO && payment is FixedPrice) {
          i.setPaymentMethod(
            FixedPrice(payment.type, payment.count, newSpent, payment.minPrice),
            false
          )
        }
      }
      1 -> {
        // fun PreparingOrderInteractor.bindPromoCard(card:CardList)
        val card = arg as CardList
        var i = receiver as PreparingOrderInteractor
        i.loadDiscountCards()
      }
      2 -> {
        // fun PreparingOrderInteractor.setPromocode(promocode:PromoCode?)
        val promocode = arg as PromoCode?
        var i = receiver as PreparingOrderInteractor
        if (promocode != null) {
          // A promo code is passed on as ContactInfo built from its id, number and name. A null
          // promo code clears the promo.
          i.setPromo(ContactInfo(promocode.id, promocode.number, promocode.name))
        } else {
          i.setPromo(null)
        }
      }
      3 -> {
        // fun PreparingOrderInteractor.onStartPointChanged(newPoint:GeoPoint2)
        val newPoint: GeoPoint2 = (arg as GeoPoint2)
        var i = receiver as PreparingOrderInteractor
        val path = PreparingOrderInteractorImpl.bookingState.route
        // Uses let, not ?.let, so a missing route or start point gives false and nothing reloads.
        if (path?.startPoint.let { oldPoint -> (oldPoint != null && GeoUtils.sameCoordinates(oldPoint, newPoint, 5e-06)) }) {
          i.loadRouteDetails()
        }
      }
      4 -> {
        // fun PreparingOrderInteractor.updateCustomOptions(diff:FixedOptionsDiff)
        val diff = arg as FixedOptionsDiff
        var i = receiver as PreparingOrderInteractor
        // Removals run before additions, so an id in both lists stays. Example: ids [1,2,3] with
        // removed {2,3} and added [3,4] gives {1,3,4}. toSet drops duplicates.
        i.applyOptions((PreparingOrderInteractorImpl.bookingState.customOptions.ids.toMutableList().apply {
          removeAll { it in diff.removed }
          addAll(diff.added)
        }).toSet())
      }
      5 -> {
        // fun PreparingOrderInteractor.newMinimalPaymentRequired(required:MinimalPaymentRequest)
        val required = arg as MinimalPaymentRequest?
        var i = receiver as PreparingOrderInteractor
        // A null value or any value other than REQUIRED does nothing.
        if (required == MinimalPaymentRequest.REQUIRED) {
          i.startCalculation(false)
        }
      }
      6 -> {
        // fun ProfileMenuPresenter.onPaymentsChanged(event:PaymentsChangedEvent)
        val event = arg as PaymentsChangedEvent
        var i = receiver as ProfileMenuPresenter
        i.showClientInfo()
      }
      7 -> {
        // fun ProfileMenuPresenter.onOrderChanged
        val event = arg as OrderChanges2
        var i = receiver as ProfileMenuPresenter
        // Both checks run, so one event touching PROMO and PAYMENT updates both.
        if (event.changedParts.contains(FormPart.PROMO)) {
          i.viewState.updatePromo()
        }

        if (event.changedParts.contains(FormPart.PAYMENT)) {
          i.showClientInfo()
        }
      }
      8 -> {
        // fun ProfileMenuPresenter.onClientChanged(event:ClientChangedEvent)
        val event = arg as ClientChangedEvent
        var i = receiver as ProfileMenuPresenter
        i.showClientData()
      }
      9 -> {
        // fun ProfileMenuPresenter.updateProfile
        val unit = arg as Unit
        var i = receiver as ProfileMenuPresenter
        i.updateProfile()
      }
      10 -> {
        // fun ProfileMenuPresenter.onListCounts(counts:ListCounts)
        val counts = arg as ListCounts
        var i = receiver as ProfileMenuPresenter
        i.viewState.setOrdersCount(counts.ordersCount)
        i.viewState.setAddressesCount(counts.addressesCount)
      }
      11 -> {
        // fun RadarArCarTrackingActivity.updateRotation(angle:AngleHolder)
        val angle = arg as AngleHolder
        var i = receiver as RadarArCarTrackingActivity
        // The arrow rotates only when both locations are known. The camera check below runs either
        // way.
        i.currentLocation?.also { clientLocation ->
          i.driverLocation?.also { driverLocation ->
            val rotation = FloatArray(2)
            // With a two-element array, [0] receives the distance in meters and [1] the initial
            // bearing from client to driver in degrees.
            Location.distanceBetween(
              clientLocation.latitude, clientLocation.longitude,
              driverLocation.latitude, driverLocation.longitude,
              rotation
            )

            // rotate the arrow model's axes around the z axis
            val model = i.arrow3DView.renderer.scene as ArrowModel
            // All three axes start from the model's initial axes on every call and get the same
            // angle about z.
            val forward = AxisVector(model.initialForward)
            val up = AxisVector(model.initialUp)
            val right = AxisVector(model.initialRight)
            // Example: a bearing to the driver of 90 and a device bearing of 30 give -60 degrees,
            // about -1.047 radians.
            val radians = Math.toRadians((-(rotation[1] - angle.bearing.value)).toDouble()).toFloat()
            model.rotate(2, radians, forward)
            model.rotate(2, radians, right)
            model.rotate(2, radians, up)
            model.transform.setAxes(forward, up, right)
          }
        }
        val bearing = i.mapController?.getCameraPosition()?.bearing
        // The camera is moved only when its bearing is unknown or off by 5 degrees or more.
        // Example: 100 against 103 keeps the camera, 100 against 106 moves it. No wrap-around is
        // applied, so 359 against 1 counts as 358.
        if (bearing == null || abs(bearing - angle.bearing.value) >= 5.0) {
          i.updateMapCamera(angle.bearing.value)
        }
      }
      12 -> {
        // fun RadarArCarTrackingPresenter.updateOrder(o:OrderWithChanges?)
        val o = arg as OrderWithChanges?
        var i = receiver as RadarArCarTrackingPresenter
        if (o != null) {
          // The screen closes for an inactive status or a status that is not
          // InternalOrderCarStatus. A null order, below, also closes it.
          if (!o.order.carStatus.isActive() || o.order.carStatus !is InternalOrderCarStatus) {
            i.viewState.close()
          } else {
            // Without a car location, the stored carLocation stays unchanged and nothing is shown.
            o.details?.car?.location?.also {
              i.carLocation = it
              i.viewState.showCarLocation(i.carLocation!!)
            }
          }
        } else {
          i.viewState.close()
        }
      }
      13 -> {
        // fun RadarArCarTrackingPresenter.onProcessingState()
        val state = arg as OrderProcessingState
        var i = receiver as RadarArCarTrackingPresenter
        if (state == OrderProcessingState.PREPARING) {
          i.viewState.close()
        }
      }
      14 -> {
        // fun RadarAuctionHelper.onAuctionOrders(orders:List<AuctionOrder>)
        val orders = arg as List<AuctionOrder>
        var i = receiver as RadarAuctionHelper
        val outerState = i.presenter
        val id = i.auctionOrder?.id
        // A null or empty current auction id closes the auction without looking at the list.
        if (id.isNullOrEmpty()) {
          outerState.closeAuction()
          return
        }
        val targetOrder = orders.find { it.id == id }
        if (targetOrder == null) {
          outerState.closeAuction()
        } else {
          i.updateAuctionOrder(targetOrder)
          // auctionOrder is checked again after updateAuctionOrder before it is used.
          if (i.auctionOrder != null) {
            val currentFullOrder = i.auctionOrder!!
            val orderWithPayment = currentFullOrder.payment
            // Closed orders stop here. ACCEPTED orders skip both logging and processing.
            if (currentFullOrder.isClosed) {
              return
            }
            if (currentFullOrder.state != AuctionState.ACCEPTED) {
              val fromState = currentFullOrder.amount
              // A purchase is logged only for a SUCCESS order with an amount, paid by GOOGLE_PAY
              // or CARD, and only when payResult exists.
              if (currentFullOrder.state == AuctionState.SUCCESS && fromState != null && (orderWithPayment.type == PaymentType.GOOGLE_PAY || orderWithPayment.type == PaymentType.CARD)) {
                val payResult = i.payResult
                if (payResult != null) {
                  i.purchaseLogger.logPurchase(currentFullOrder.orderId, fromState, payResult.transactionId, orderWithPayment.type, null, null)
                }
              }
              // Processing is launched in the helper's scope, so this callback returns without
              // waiting for it.
              i.scope.launch {
                i.processAuctionOrder(currentFullOrder)
              }
            }
          }
        }
      }
      15 -> {
        // fun RadarOrderTracker.onProcessingState(state:OrderProcessingState)
        val state = arg as OrderProcessingState
        var i = receiver as RadarOrderTracker
        if (state == OrderProcessingState.PREPARING) {
          i.presenter.resetOrder()
        }
      }
      16 -> {
        // fun RadarOrderTracker.onEvent(event:EventHolder)
        val event = arg as EventHolder
        var i = receiver as RadarOrderTracker
        AppLogger.log("RadarOrderHelper", "on_receive_signal $event")
        if (event is SignalMessage) {
          // Only a SignalMessage for the current order triggers a refresh. Other events are only
          // logged.
          if (i.getCurrentOrder()?.let { event.orderId == it.id } == true) {
            i.presenter.refreshOrder()
          }
        }
      }
      17 -> {
        // fun RadarOrderTracker.onEvent(event:OrdersState)
        val event = arg as OrdersState
        var i = receiver as RadarOrderTracker
        if (i.getCurrentOrder()?.let { event.orderId == it.id } == true) {
          i.presenter.refreshOrder()
        }
      }
      18 -> {
        // fun RadarPresenter.onProgressChanged(state:ProgressIndicator)
        val state = arg as ProgressIndicator
        var i = receiver as RadarPresenter
        when (state) {
          // Search time falls back to DEFAULT_SEARCH_TIME when the current order is not TgfOrder.
          // LongRangeParcelable passes a duration of 0.
          EmptyParcelable -> i.viewState.hideProgress()
          is LongRangeParcelable -> i.viewState.showProgress(
            (i.getCurrentOrder() as? TgfOrder)?.searchTime ?: OrderDefaults.DEFAULT_SEARCH_TIME, true, state.progress, 0
          )
          is TimeWindow -> i.viewState.showProgress(
            (i.getCurrentOrder() as? TgfOrder)?.searchTime ?: OrderDefaults.DEFAULT_SEARCH_TIME, false, state.progress, state.duration
          )
        }
      }
      19 -> {
        // fun RadarPresenter.onRouteInfoUpdated(state:Vehicle)
        val state = arg as Vehicle
        var i = receiver as RadarPresenter
        when (state) {
          is RouteOptions -> {
            (i.getCurrentOrder() as? TgfOrder)?.also {
              // The second value is the current distance minus the initial one. Example: 3000 and
              // 5000 give -2000.
              i.viewState.showRouteProgress(state.distance, state.distance - it.routeInfo.initialDistance)
            }
          }
          ParcelableNoData -> i.viewState.hideRouteProgress()
        }
      }
      20 -> {
        // fun AddedAddressesManager.processConfigValues(value:CollectorValue)
        val remoteConfig = arg as CollectorValue?
        var i = receiver as AddedAddressesManager
        // A null config or empty changedKeys does nothing. Keys are saved before the addresses
        // update.
        remoteConfig?.let { config ->
          val values = config.changedKeys
          if (values.isNotEmpty()) {
            i.logger.log("RepositoryConfigWatcher",
              "onFbConfigChanged ${values.joinToString()}"
            )
            i.prefs.saveConfigKeys(values)
            i.updateAddedAddresses()
          }
        }
      }
      21 -> {
        var i = receiver as SignalManager
        i.refresh()
      }
      22 -> {
        // fun TrackingOrderInteractor.onNetworkStateChanged(state:ConnectionState)
        val state = arg as ConnectionState
        var i = receiver as TrackingOrderInteractor
        i.logger.log("TrackingOrderInteractor", "onNetworkStateChanged $state")
        // Only ACTIVE triggers a reload. Other states are only logged.
        if (state == ConnectionState.ACTIVE) {
          i.scope.launch {
            i.reloadOrders()
          }
        }
      }
      23 -> {
        // fun TrackingOrderInteractor.onEvent(event:BaseEvent)
        val event = arg as BaseEvent
        // The label lets return@i leave just this block when there is no current order.
        i@ run {
          when (event) {
            is OrderChangedEvent -> {
              // The current order is replaced only by an event for the same id.
              if (TrackingOrderInteractor.currentOrder?.let { lastOrder ->
                  lastOrder.id == event.order.id
                } == true) {
                TrackingOrderInteractor.currentOrder = event.order
              }
            }
            is OrdersUpdatedEvent -> {
              // Reacts only when the ACTIVE list changed and tracking did not come from a link.
              if (event.listTypes.contains(OrderListType.ACTIVE) && TrackingOrderInteractor.currentTrackSource != OrderSource.BY_LINK) {
                // we don't care about non active orders
                // check changed orders
                val lastOrder = TrackingOrderInteractor.currentOrder ?: return@i
                // If the current order is missing from the list, it is kept as is.
                event.orders.find { it.id == lastOrder.id }?.also { newOrder ->
                  TrackingOrderInteractor.currentOrder = newOrder
                }
              }
            }
          }
        }
      }
      24 -> {
        // fun TrackingOrderInteractor.onFinderStatusChanged(state:ProgressIndicator)
        val state = arg as ProgressIndicator
        var i = receiver as TrackingOrderInteractor
        // Launched, not awaited, so the status text may update after this returns.
        i.scope.launch {
          i.setupSearchingStatusText(state)
        }
      }
      else -> {
        // fun TrackingOrderInteractor.onAssignedCarStateChanged
        val carState = arg as Vehicle
        var i = receiver as TrackingOrderInteractor
        i.scope.launch {
          i.setupAssignedCarDetailsText(carState)
        }
      }
    }
  }
}
