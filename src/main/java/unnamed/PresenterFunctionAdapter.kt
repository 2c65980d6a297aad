package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext
import ru.cydera.common.remoteconfig.FirebaseRemoteConfigEntity
import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter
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
   * ClassCastException. Any caseId outside 0..24 falls to the last branch. Cases 11 and 12, the
   * AR tracking screen's arrow rotation and car location handlers that nothing in the app builds,
   * are in PresenterFunctionAdapterInternals.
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
        if (payment?.provider() == PaymentProvider.SBER_SPASIBO && payment is FixedPrice) {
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
        val promocode = arg as PromoCodeEntity?
        var i = receiver as PreparingOrderInteractor
        if (promocode != null) {
          // The draft keeps the promo code entity itself. A null promo code clears the promo.
          (i as PreparingOrderInteractorImpl).setPromo(promocode)
        } else {
          (i as PreparingOrderInteractorImpl).setPromo(null)
        }
      }
      3 -> {
        // fun PreparingOrderInteractor.onStartPointChanged(newPoint:GeoPoint2)
        val newPoint: GeoPoint2 = (arg as GeoPoint2)
        var i = receiver as PreparingOrderInteractor
        // The route starts at the draft's pick-up.
        val path = PreparingOrderInteractorImpl.bookingState.pickUpAddress
        // Uses let, not ?.let, so a missing route or start point gives false and nothing reloads.
        if (path?.location.let { oldPoint -> (oldPoint != null && GeoUtils.isWithinTolerance(oldPoint, newPoint, 5e-06)) }) {
          i.loadRouteDetails()
        }
      }
      4 -> {
        // fun PreparingOrderInteractor.updateCustomOptions(diff:FixedOptionsDiff)
        val diff = arg as FixedOptionsDiff
        var i = receiver as PreparingOrderInteractor
        // Removals run before additions, so an id in both lists stays. Example: ids [1,2,3] with
        // removed {2,3} and added [3,4] gives {1,3,4}. toSet drops duplicates.
        (i as PreparingOrderInteractorImpl).selectOptions((PreparingOrderInteractorImpl.bookingState.options.selected.toMutableList().apply {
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
          i.recalculate(false)
        }
      }
      6 -> {
        // fun ProfileMenuPresenter.onPaymentsChanged(event:PaymentsChangedEvent)
        // A payments change is signalled as Unit (PaymentsInteractor.paymentsEvents).
        val event = arg as Unit
        var i = receiver as ProfileMenuPresenter
        i.showClientInfo()
      }
      7 -> {
        // fun ProfileMenuPresenter.onOrderChanged
        val event = arg as OrderChanges2
        var i = receiver as ProfileMenuPresenter
        // Both checks run, so one event touching PROMO and PAYMENT updates both.
        if (event.changes.changes.contains(FormPart.PROMO)) {
          i.viewState.updatePromoState()
        }

        if (event.changes.changes.contains(FormPart.PAYMENT)) {
          i.showClientInfo()
        }
      }
      8 -> {
        // fun ProfileMenuPresenter.onClientChanged(event:ClientChangedEvent)
        // A client change comes as the session's AuthData (AuthSession.authState).
        val event = arg as AuthData?
        var i = receiver as ProfileMenuPresenter
        i.showClientData()
      }
      9 -> {
        // fun ProfileMenuPresenter.updateProfile
        val unit = arg as Unit
        var i = receiver as ProfileMenuPresenter
        // refresh() redraws the client data, the balance and the discount block.
        i.refresh()
      }
      10 -> {
        // fun ProfileMenuPresenter.onListCounts(counts:ListCounts)
        val counts = arg as ListCounts
        var i = receiver as ProfileMenuPresenter
        i.viewState.setOrdersBadge(counts.ordersCount)
        i.viewState.setHelpBadge(counts.addressesCount)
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
        // fun RadarOrderHelper.onAuctionOrdersChanged(orders:List<AuctionOrder>)
        val orders = arg as List<AuctionOrder>
        var i = receiver as RadarOrderHelper
        val outerState = i.ui
        val id = i.currentOrder?.auctionId
        // A null or empty current auction id closes the auction without looking at the list.
        if (id.isNullOrEmpty()) {
          outerState.closeScreen()
          return
        }
        val targetOrder = orders.filterIsInstance<AuctionOrderEntity>().find { it.auctionId == id }
        if (targetOrder == null) {
          outerState.closeScreen()
        } else {
          i.setOrder(targetOrder)
          // currentOrder is checked again after setOrder before it is used.
          if (i.currentOrder != null) {
            val currentFullOrder = i.currentOrder!!
            val orderWithPayment = currentFullOrder.payment
            // Viewed orders stop here. ACCEPTED orders skip both the payment refresh and processing.
            if (currentFullOrder.viewed) {
              return
            }
            if (currentFullOrder.state != AuctionState.ACCEPTED) {
              val fromState = currentFullOrder.createdOrderId
              // A payment is refreshed only for a SUCCESS order with a created order, paid by
              // GOOGLE_PAY or CARD, and only when the payment result (its transaction id) exists.
              if (currentFullOrder.state == AuctionState.SUCCESS && fromState != null && (orderWithPayment.type == PaymentType.GOOGLE_PAY || orderWithPayment.type == PaymentType.CARD)) {
                val payResult = i.pendingPayment
                if (payResult != null) {
                  i.paymentProcessor.refreshAfterPayment(currentFullOrder.cityId, fromState, payResult.message, orderWithPayment.type, null, null)
                }
              }
              // Processing is launched in the helper's scope, so this callback returns without
              // waiting for it.
              i.scope.launch {
                outerState.handleAuctionOrder(currentFullOrder)
              }
            }
          }
        }
      }
      15 -> {
        // fun RadarOrderTracker.onProcessingState(state:OrderProcessingState)
        val state = arg as OrderProcessingState
        var i = receiver as RadarOrderTracker
        // Back to preparing, the tracker drops its tracked order.
        if (state == OrderProcessingState.PREPARING) {
          i.resetState()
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
          if (i.getCurrentOrder()?.let { event.orderId == it.orderId } == true) {
            i.refreshOrder()
          }
        }
      }
      17 -> {
        // fun RadarOrderTracker.onEvent(event:OrdersState)
        val event = arg as OrdersState
        var i = receiver as RadarOrderTracker
        // Only a list holding the current order triggers a refresh.
        if (i.getCurrentOrder()?.let { current -> event.orders.any { it.orderId == current.orderId } } == true) {
          i.refreshOrder()
        }
      }
      18 -> {
        // fun RadarPresenter.onPaidWaitingStateChanged(state:WaitingState)
        val state = arg as ParcelableBase
        var i = receiver as RadarPresenter
        when (state) {
          // The waiting card takes the city of the tracked order, or the current service's city
          // when the current order is not TgfOrder. Free waiting (LongRangeParcelable) shows the
          // elapsed seconds with no price; paid waiting (TimeWindow) shows its seconds and price.
          is EmptyParcelable -> i.viewState.hideCard()
          is LongRangeParcelable -> i.viewState.showWaitingCard(
            (i.currentState() as? TgfOrder)?.cityId ?: ActiveServiceTracker.currentServiceId, true, state.to, 0
          )
          is TimeWindow -> i.viewState.showWaitingCard(
            (i.currentState() as? TgfOrder)?.cityId ?: ActiveServiceTracker.currentServiceId, false, state.endTime, state.priority.toLong()
          )
        }
      }
      19 -> {
        // fun RadarPresenter.onTruckTimerStateChanged(state:TruckOrderTimerState)
        val state = arg as ConnectionState
        var i = receiver as RadarPresenter
        when (state) {
          is RouteOptions -> {
            (i.currentState() as? TgfOrder)?.also {
              // The timer card shows the remaining minutes first and the elapsed minutes second,
              // both in seconds. Example: 12 and 30 minutes give 720 and 1800.
              i.viewState.setDistanceTexts(state.minValue * 60, state.maxValue * 60)
            }
          }
          ParcelableNoData -> i.viewState.hideAuctionCard()
        }
      }
      20 -> {
        // fun AddedAddressesManager.onFbConfigChanged(value:FirebaseRemoteConfigEntity)
        val remoteConfig = arg as FirebaseRemoteConfigEntity?
        var i = receiver as AddedAddressesManager
        // A null config or a config without server entries does nothing. The config's values
        // are "dsw" server lists; their entries are saved before the addresses update.
        remoteConfig?.let { config ->
          val values = config.values.filterIsInstance<String>().flatMap { ServerListParser.parseServerList(it) }
          if (values.isNotEmpty()) {
            i.logger.log("RepositoryConfigWatcher",
              "onFbConfigChanged ${values.joinToString()}"
            )
            i.prefs.saveAddedAddresses(values)
            i.updateAddedAddresses()
          }
        }
      }
      21 -> {
        var i = receiver as SignalManager
        i.refresh()
      }
      22 -> {
        // fun TrackingOrderInteractor.onNetworkStateChanged(connected:Boolean)
        val state = arg as Boolean
        var i = receiver as TrackingOrderInteractor
        i.logger.log("TrackingOrderInteractor", "onNetworkStateChanged $state")
        // Only a restored network triggers a reload, which startOrderRefresh launches in the
        // interactor's scope. Other states are only logged.
        if (state) {
          i.startOrderRefresh()
        }
      }
      23 -> {
        // fun TrackingOrderInteractor.onEvent(event:InternalOrderEvent)
        val event = arg as InternalOrderEvent
        // The label lets return@i leave just this block when there is no current order.
        run i@{
          when (event) {
            is OrderChangedEvent -> {
              // The current order is replaced only by an event for the same id.
              if (TrackingOrderInteractor.currentTrackingOrder?.let { lastOrder ->
                  lastOrder.orderId == event.order.orderId
                } == true) {
                TrackingOrderInteractor.currentTrackingOrder = event.order
              }
            }
            is OrdersUpdatedEvent -> {
              // Reacts only when the ACTIVE list changed and tracking did not come from a link.
              if (event.types.contains(OrderCategory.ACTIVE) && TrackingOrderInteractor.currentOrderOrigin != OrderSource.BY_LINK) {
                // we don't care about non active orders
                // check changed orders
                val lastOrder = TrackingOrderInteractor.currentTrackingOrder ?: return@i
                // If the current order is missing from the list, it is kept as is.
                event.orders.find { it.orderId == lastOrder.orderId }?.also { newOrder ->
                  TrackingOrderInteractor.currentTrackingOrder = newOrder
                }
              }
            }
          }
        }
      }
      24 -> {
        // fun TrackingOrderInteractor.onWaitingStateChanged(state:ParcelableBase)
        val state = arg as ParcelableBase
        var i = receiver as TrackingOrderInteractor
        // Launched in the collecting coroutine's scope, not awaited, so the waiting terms may
        // update after this returns.
        CoroutineScope(coroutineContext).launch {
          WaitingStateUpdater(i, state).update()
        }
      }
      else -> {
        // fun TrackingOrderInteractor.onTruckTimerStateChanged(state:ConnectionState)
        val carState = arg as ConnectionState
        var i = receiver as TrackingOrderInteractor
        CoroutineScope(coroutineContext).launch {
          TrackingTimerStateLambda(i, carState).invoke(this)
        }
      }
    }
  }
}
