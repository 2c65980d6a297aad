package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TrackingStateLoadLambda(
    val interactor: TrackingOrderInteractor,
    val order: TgfOrder
) : suspend (CoroutineScope) -> TrackingOrderState? {
    override suspend fun invoke(scope: CoroutineScope): TrackingOrderState? {
        // Stamped before the request, so an attempt is recorded even when no details come back.
        TrackingOrderInteractor.lastStateLoadTime = System.currentTimeMillis()
        // Orders opened by link are queried only with a non-empty source; otherwise the result
        // stays null and the method returns null before publishing.
        val result: StatusResultWithDetails? = if (TrackingOrderInteractor.currentOrderOrigin != OrderSource.BY_LINK) {
            // A missing car type is sent as id 0.
            interactor.trackingRepository.requestCarPosition(order.cityId, order.carType?.id ?: 0, order.orderId, -1L, null)
        } else {
            TrackingOrderInteractor.currentOrderSource?.takeIf { it.isNotEmpty() }?.let { source ->
                interactor.trackingRepository.requestCarPosition(
                    order.cityId,
                    order.carType?.id ?: 0,
                    order.orderId,
                    -1L,
                    source
                )
            }
        }
        // A null result becomes an ERROR result with no details.
        val resolved = result ?: StatusResultWithDetails(ResultStatus.ERROR, null, null)

        val orderState = resolved.details
        interactor.logger.log("TrackingOrderInteractor", "state loaded $orderState")
        // Without details nothing is published and no timer is touched.
        if (orderState == null) return null

        val existingOrderState = interactor.orderState.value
        // With no existing state this is true unless the new pickup address is also null.
        val isChangeDestAddress = existingOrderState?.pickUpAddress != orderState.pickUpAddress

        var eta: EtaInfo? = null
        val route = orderState.tariff
        val startAddress = route?.next
        val endAddress = route?.end
        val waitingState = interactor.paidWaitingInteractor.state.value
        val etaState = interactor.truckOrderTimerInteractor.stateFlow.value

        var isStatusClientInCabin = false
        val orderStatus = orderState.carStatus
        // True only on the change into CLIENT_IN_CAR; a state already in it stays false.
        if (existingOrderState?.carStatus != OrderStatus.CLIENT_IN_CAR && orderStatus == OrderStatus.CLIENT_IN_CAR) {
            isStatusClientInCabin = true
        }

        val tracking = TrackingOrderInteractor.currentTrackingOrder
        val isOneStage = tracking?.allAddresses?.size == 2
        // The previous route is kept only for a two-address trip with an unchanged pickup that did
        // not just board; otherwise route is null until requestEtaUpdate supplies one.
        if (!isChangeDestAddress && startAddress != null && isOneStage && !isStatusClientInCabin && existingOrderState != null) {
            eta = existingOrderState.route
        }

        val mergedState = orderState.copy(
            route = eta,
            driver = interactor.toArrivalInfo(order.orderId, waitingState),
            vehicleInfo = etaState
        )
        interactor.logger.log("TrackingOrderInteractor", "publish $mergedState")
        // Emitted before the ETA request and timer updates, so those run against the new state.
        interactor.orderState.emit(mergedState)

        if (startAddress != null) {
            interactor.requestEtaUpdate(startAddress, endAddress, isChangeDestAddress, isStatusClientInCabin)
        }

        val waiting = interactor.paidWaitingInteractor
        if (waiting is PaidWaitingTimer) {
            val settings = waiting.citySettingsInteractor.getSettings()
            if (settings?.excludedCityIds?.contains(order.cityId) == true) {
                if (waiting.state.value !is IdleWaitingState) {
                    waiting.clear()
                }
            } else {
                val status = orderState.carStatus
                waiting.orderStatus = status
                // Both values are multiplied by 60, e.g. 3 becomes 180.
                waiting.waitingRate = orderState.waitingTime * 60
                waiting.freeWaitSeconds = orderState.freeWaitTime * 60

                when {
                    status == OrderStatus.ARRIVED || status == OrderStatus.CLIENT_NOTIFIED -> {
                        val paidStart = orderState.paidWaiting
                        if (paidStart != null) {
                            waiting.updateRate(order, orderState)
                            // Read after updateRate, so it uses the freshly updated rate info.
                            val extra = waiting.rateInfo?.extraWaitSeconds ?: 0
                            // Extra seconds are added in milliseconds, e.g. 30 adds 30000. Prepaid
                            // orders count from paidStart, others from the later of paidStart and
                            // the order date.
                            waiting.remainingSeconds = if (orderState.isPrepaid) {
                                paidStart.timeInMillis + extra * 1000
                            } else {
                                maxOf(paidStart.timeInMillis, order.date.timeInMillis) + extra * 1000
                            }
                            waiting.startedAt = order.orderId
                            waiting.startTimer()
                        } else {
                            waiting.clear()
                        }
                    }

                    status == OrderStatus.CLIENT_IN_CAR -> {
                        val paidEnd = orderState.arrival
                        if (paidEnd != null) {
                            waiting.updateRate(order, orderState)
                            waiting.remainingSeconds = paidEnd.timeInMillis
                            waiting.startedAt = order.orderId
                            waiting.startTimer()
                        } else {
                            waiting.clear()
                        }
                    }

                    else -> {
                        waiting.clear()
                    }
                }
            }
        }

        val truckTimer = interactor.truckOrderTimerInteractor
        // Every other branch below resets the truck timer, so it never carries over to another
        // service, an earlier status, a missing timer or another mode.
        if (order.service?.type == ServiceType.GRUZ) {
            // the timer is only taken over from status code 22 on
            if (orderState.carStatus.code >= 22) {
                val timerInfo = orderState.timer
                if (timerInfo != null) {
                    val mode = timerInfo.mode
                    if (mode == ModeType.RUNNING || mode == ModeType.ON_PAUSE) {
                        truckTimer.state = mode
                        // The seconds value is multiplied by 60, e.g. 2 becomes 120.
                        truckTimer.offsetSeconds = timerInfo.seconds * 60
                        val start = timerInfo.start
                        truckTimer.startedAt = start?.timeInMillis
                        val pause = timerInfo.pause
                        truckTimer.pausedAt = pause?.timeInMillis
                        truckTimer.accumulatedSeconds = timerInfo.accumulated

                        if (truckTimer.startedAt != null) {
                            // Only one update job runs; an active one is reused.
                            if (truckTimer.job?.isActive != true) {
                                truckTimer.job = truckTimer.scope.launch { truckTimer.launchUpdate() }
                            }
                            truckTimer.scope.launch { truckTimer.refreshDisplay() }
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

        // Returns the loaded details, not mergedState, so the route, driver and vehicleInfo set
        // above are not included.
        return resolved.details
    }
}
