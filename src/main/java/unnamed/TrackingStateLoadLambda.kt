/*
 * Loads the tracked order's current details and passes them on to the tracking state and its
 * timers. The coroutine requests the car position and merges the details with the previous route
 * estimate, the paid-waiting terms and the truck timer state. It emits that merge on
 * interactor.orderState. It then asks for a new ETA, sets up or clears the paid-waiting timer from
 * the order status, and starts or resets the truck timer for GRUZ orders. existingOrderState is
 * read before the emit, so every comparison is made against the previously published state.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TrackingStateLoadLambda(
    val interactor: TrackingOrderInteractor,
    val order: TgfOrder
) : suspend (CoroutineScope) -> OrderDetails? {
    override suspend fun invoke(scope: CoroutineScope): OrderDetails? {
        // Stamped before the request, so an attempt is recorded even when no details come back.
        // runStatusPollLoop reads this stamp (lastSentOrderId) as the time of the last refresh.
        TrackingOrderInteractor.lastSentOrderId = System.currentTimeMillis()
        // Orders not opened by link are requested without a source. Link orders need a non-empty
        // currentOrderSource; without one, result stays null.
        val result: StatusResultWithDetails? = if (TrackingOrderInteractor.currentOrderOrigin != OrderSource.BY_LINK) {
            // A missing driver type is sent as 0.
            interactor.trackingRepository.requestCarPosition(order.cityId, order.driver?.type ?: 0, order.orderId, -1L, null) as StatusResultWithDetails?
        } else {
            TrackingOrderInteractor.currentOrderSource?.takeIf { it.isNotEmpty() }?.let { source ->
                interactor.trackingRepository.requestCarPosition(
                    order.cityId,
                    order.driver?.type ?: 0,
                    order.orderId,
                    -1L,
                    source
                ) as StatusResultWithDetails?
            }
        }
        // A missing result becomes an ERROR result with no details, which ends the load at the
        // null check below.
        val resolved = result ?: StatusResultWithDetails(ResultStatus.ERROR, null, null)

        val orderState = resolved.details
        interactor.logger.log("TrackingOrderInteractor", "state loaded $orderState")
        // With no details, nothing is published and no timer is touched; the caller gets null.
        if (orderState == null) return null

        val existingOrderState = interactor.orderState.value
        // With no previous state, a change is seen unless the new pickUpAddress is also null.
        val isChangeDestAddress = existingOrderState?.pickUpAddress != orderState.pickUpAddress

        var eta: EtaInfo? = null
        val route = orderState.tariff
        // The car's current and previous points.
        val startAddress = route?.current
        val endAddress = route?.previous
        val waitingState = interactor.paidWaitingInteractor.eventFlow.value
        val etaState = interactor.truckOrderTimerInteractor.stateFlow.value

        var isStatusClientInCabin = false
        val orderStatus = orderState.internalCarStatus
        // True only on the step into CLIENT_IN_CAR, not while the status stays there.
        if (existingOrderState?.internalCarStatus != OrderStatus.CLIENT_IN_CAR && orderStatus == OrderStatus.CLIENT_IN_CAR) {
            isStatusClientInCabin = true
        }

        val tracking = TrackingOrderInteractor.currentTrackingOrder
        // A one-stage order has exactly two addresses; a null tracking order does not count as
        // one-stage.
        val isOneStage = tracking?.getAllAddresses()?.size == 2
        // The previous route estimate is kept only if the pickup is unchanged, the car's point is
        // known, the order is one-stage, the client has not just boarded and an earlier state
        // exists. Otherwise the route is published as null.
        if (!isChangeDestAddress && startAddress != null && isOneStage && !isStatusClientInCabin && existingOrderState != null) {
            eta = existingOrderState.route
        }

        // Only the route, the waiting terms and the truck timer state (mask bits 0x800000,
        // 0x1000000 and 0x2000000) are replaced; every other field is kept from orderState.
        val mergedState = OrderDetails.copyWith(
            orderState, null, null, 0, null, 0, null, 0, false, null,
            route = eta,
            cargoInfo = interactor.toArrivalInfo(order.orderId, waitingState),
            schedule = etaState,
            mask = 0x257e
        )
        interactor.logger.log("TrackingOrderInteractor", "publish $mergedState")
        interactor.orderState.emit(mergedState)

        // A new ETA is asked for only when the car's current point is known, passing the flags
        // worked out above.
        if (startAddress != null) {
            interactor.mockRequestEta(startAddress, endAddress, isChangeDestAddress, isStatusClientInCabin)
        }

        val waiting = interactor.paidWaitingInteractor
        // Only a PaidWaitingTimer is set up here; any other paid-waiting interactor is left as it
        // is.
        if (waiting is PaidWaitingTimer) {
            val settings = waiting.citySettingsInteractor.loadFromCache()
            // In cities with paid waiting turned off, the timer is cleared unless its event is
            // already EMPTY. A missing cached setting counts as enabled.
            if (settings?.paid_waiting_disabled_cities?.contains(order.cityId) == true) {
                if (waiting.eventFlow.value != EmptyParcelable.EMPTY) {
                    waiting.clear()
                }
            } else {
                val status = orderState.internalCarStatus
                waiting.orderStatus = status
                // Both values are minutes (the details' rating and score slots, CarPositionMapper)
                // multiplied by 60, e.g. 3 becomes 180.
                waiting.extraWaitSeconds = orderState.rating * 60
                waiting.freeWaitSeconds = orderState.score * 60

                when {
                    status == OrderStatus.ARRIVED || status == OrderStatus.CLIENT_NOTIFIED -> {
                        // The paid waiting start (createdDate slot).
                        val paidStart = orderState.createdDate
                        if (paidStart != null) {
                            waiting.updateRate(order, orderState)
                            // The paid period starts after the rate's seconds. For example, a
                            // start of 1,000,000 ms and 120 seconds gives 1,120,000 ms.
                            val extra = waiting.waitingRate?.seconds ?: 0
                            // Prepaid orders count from the reported start; other orders count
                            // from the later of that start and the order's own date.
                            waiting.paidWaitingStartMillis = if (orderState.isPrepaid) {
                                paidStart.timeInMillis + extra * 1000
                            } else {
                                maxOf(paidStart.timeInMillis, order.date.timeInMillis) + extra * 1000
                            }
                            waiting.waitingStartMillis = order.orderId
                            waiting.startTimer()
                        } else {
                            // Without a start time there is nothing to count from, so the timer is
                            // cleared.
                            waiting.clear()
                        }
                    }

                    status == OrderStatus.CLIENT_IN_CAR -> {
                        // The end of paid waiting (deadline slot).
                        val paidEnd = orderState.deadline
                        if (paidEnd != null) {
                            waiting.updateRate(order, orderState)
                            // Here the deadline itself is stored as the start, with no rate
                            // seconds added.
                            waiting.paidWaitingStartMillis = paidEnd.timeInMillis
                            waiting.waitingStartMillis = order.orderId
                            waiting.startTimer()
                        } else {
                            waiting.clear()
                        }
                    }

                    else -> {
                        // Any other status ends paid waiting.
                        waiting.clear()
                    }
                }
            }
        }

        val truckTimer = interactor.truckOrderTimerInteractor
        // A null service counts as not GRUZ, so the timer is reset.
        if (order.service?.vehicleType == VehicleType.GRUZ) {
            // the timer is only taken over from status code 22 on
            if (orderState.internalCarStatus.code >= 22) {
                val timerInfo = orderState.vehicleInfo
                if (timerInfo != null) {
                    val mode = timerInfo.state
                    // Only a running or paused timer is taken over; every other mode resets it.
                    if (mode == ModeType.RUNNING || mode == ModeType.ON_PAUSE) {
                        truckTimer.state = mode
                        // itemCount is taken as minutes, so 5 gives an offset of 300 seconds.
                        truckTimer.offsetSeconds = timerInfo.itemCount * 60
                        val start = timerInfo.startCalendar
                        truckTimer.startedAt = start?.timeInMillis
                        val pause = timerInfo.endCalendar
                        truckTimer.pausedAt = pause?.timeInMillis
                        truckTimer.accumulatedSeconds = timerInfo.timestamp

                        // Without a start time, the state just copied in is dropped again by
                        // reset.
                        if (truckTimer.startedAt != null) {
                            // A polling coroutine is launched only if none is active, so repeated
                            // loads do not start a second one; refresh is launched on every load.
                            if (truckTimer.job?.isActive != true) {
                                truckTimer.job = truckTimer.scope.launch { pollingCoroutine(truckTimer) }
                            }
                            truckTimer.scope.launch { truckTimer.refresh() }
                        } else {
                            truckTimer.reset()
                        }
                    } else {
                        truckTimer.reset()
                    }
                } else {
                    truckTimer.reset()
                }
            } else {
                truckTimer.reset()
            }
        } else {
            truckTimer.reset()
        }

        // Returns the loaded details, not mergedState, so the route, waiting terms and timer state
        // set above are not included.
        return resolved.details
    }
}
