package unnamed

import javax.inject.Provider

/**
 * Builds one of the two seven-input order interactors, chosen by [id]: 0 the history orders
 * interactor, any other id the order interactor. Each get() builds a new one.
 */
class BundleFactory(
    private val first: Provider<*>,
    private val second: Provider<*>,
    private val third: Provider<*>,
    private val fourth: Provider<*>,
    private val fifth: Provider<*>,
    private val sixth: Provider<*>,
    private val seventh: Provider<*>,
    val id: Int,
) : Provider<Any> {
    override fun get(): Any = when (id) {
        0 -> HistoryOrdersInteractor(
            first.get() as OrdersRepository,
            second.get() as SignalManager,
            third.get() as OrderRules,
            fourth.get() as ActiveOrdersInteractor,
            fifth.get() as InternalOrdersEvents,
            sixth.get() as AutopilotHelper,
            seventh.get() as Logger
        )
        else -> OrderManager(
            first.get() as PreparingOrderInteractor,
            second.get() as TrackingOrderInteractor,
            third.get() as ActiveOrdersInteractor,
            fourth.get() as InternalOrdersEvents,
            fifth.get() as AutopilotHelper,
            sixth.get() as Logger,
            seventh.get() as CityTimeZoneProvider
        )
    }
}
