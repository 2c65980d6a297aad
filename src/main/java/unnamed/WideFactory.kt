package unnamed

import javax.inject.Provider

/**
 * Builds one of the two eight-input order interactors, chosen by [id]: 0 the order acceleration
 * interactor, any other id the tracking interactor. Each get() builds a new one from the providers'
 * values, read in order.
 */
class WideFactory(
    private val first: Provider<*>,
    private val second: Provider<*>,
    private val third: Provider<*>,
    private val fourth: Provider<*>,
    private val fifth: Provider<*>,
    private val sixth: Provider<*>,
    private val seventh: Provider<*>,
    private val eighth: Provider<*>,
    val id: Int,
) : Provider<Any> {
    override fun get(): Any = when (id) {
        0 -> OrderAccelerationInteractor(
            first.get() as ActiveOrdersInteractor,
            second.get() as HistoryOrdersInteractor,
            third.get() as InternalOrdersEvents,
            fourth.get() as SignalManager,
            fifth.get() as AccelerationRequests,
            sixth.get() as PaymentsRepository,
            seventh.get() as AcceleratorPrefs,
            eighth.get() as Logger
        )
        else -> TrackingOrderInteractor(
            first.get() as DriverRequests,
            second.get() as SignalManager,
            third.get() as EtaInteractor,
            fourth.get() as Logger,
            fifth.get() as PaidWaitingTimer,
            sixth.get() as ElapsedTimeTracker,
            seventh.get() as InternalOrdersEvents,
            eighth.get() as CitySettingsViewModel
        )
    }
}
