package unnamed

import javax.inject.Provider

/**
 * Builds the order coordinator from its seven inputs; each get() builds a new one. The id only
 * tells the binding apart.
 */
class CollectFactory(
    private val activeOrdersInteractor: Provider<*>,
    private val preparingOrderInteractor: Provider<*>,
    private val createOrderInteractor: Provider<*>,
    private val repository: Provider<*>,
    private val etaInteractor: Provider<*>,
    private val tariffsInteractor: Provider<*>,
    private val prefs: Provider<*>,
    val id: Int,
) : Provider<Any> {
    override fun get(): Any = OrderCoordinator(
        activeOrdersInteractor.get() as ActiveOrdersInteractor,
        preparingOrderInteractor.get() as PreparingOrderInteractor,
        createOrderInteractor.get() as CreateOrderInteractor,
        repository.get() as OrderQueryService,
        etaInteractor.get() as EtaInteractor,
        tariffsInteractor.get() as TariffManager,
        prefs.get() as OrderConsultationPrefs
    )
}
