/*
 * Holds the order, preparing-order, creation, ETA, tariff and consultation dependencies. It also
 * owns one coroutine scope on the main and IO dispatchers. It has three job slots, for orders, the
 * preparing order and ETA, and all three start as null.
 */
package unnamed

class OrderCoordinator(
    private val activeOrdersInteractor: ActiveOrdersInteractor,
    internal val preparingOrderInteractor: PreparingOrderInteractor,
    private val createOrderInteractor: CreateOrderInteractor,
    private val repository: OrderQueryService,
    private val etaInteractor: EtaInteractor,
    private val tariffsInteractor: TariffManager,
    private val prefs: OrderConsultationPrefs
) {
    private val scope = CoroutineScopes.create(DispatcherProvider.mainDispatcher() + IoDispatcher.instance)

    private var ordersJob: CoroutineJob? = null

    private var preparingJob: CoroutineJob? = null

    private var etaJob: CoroutineJob? = null
}
