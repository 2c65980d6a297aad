package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Watches the order being prepared (GfApplication starts [orderJob] on [repository]'s changes):
 * when the pick-up city or the tariff changes, the options and the bank cards of the order's city
 * are loaded ahead, so the order form finds them cached.
 */
class PreparingOrderController(
    val repository: PreparingOrderInteractor,
    private val bankCardsInteractor: PaymentsRepository,
    private val optionsInteractor: OptionsInteractor,
) {
    val scope = CoroutineScopes.create(SupervisorJob() + Dispatchers.IO)

    var orderJob: Job? = null

    fun onOrderChanged(wrapper: PreparingOrderWrapper) {
        if (!wrapper.changes.containsAny(FormPart.PICK_UP_ADDRESS, FormPart.TARIFF)) return
        scope.launch { process(repository.cityId) }
    }

    /** A failed load is left to the screens, which load again when they open. */
    suspend fun process(cityId: Int) {
        try {
            optionsInteractor.getOptionsOrFetch(cityId, false, emptySet())
            bankCardsInteractor.loadPayments(cityId, cached = true)
        } catch (e: Exception) {
            AppLogger.log("PreparingOrderController", "preload $cityId: $e")
        }
    }
}
