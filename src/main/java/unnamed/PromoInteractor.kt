package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The user's promo codes (get_promo_code_2) and the one chosen for the next order. The list and
 * the choice are shared by every screen; the chosen code's number is kept in the "tgfprmp"
 * preferences so that it is chosen again after a restart.
 */
class PromoInteractor(
    val personalAccountInteractor: PaymentCacheManager,
    private val repository: PromoCodeRepository,
    promoPrefs: PreferenceStore,
) {
    val scope: CoroutineScope = CoroutineScopes.create(DispatcherProvider.dispatcher() + IoDispatcher.io)

    private val prefs = promoPrefs.prefs

    val promosFlow: StateFlow<List<PromoCodeEntity>> get() = promosState

    val selectedPromoFlow: StateFlow<PromoCodeEntity?> get() = selectedState

    val activePromo: StateFlow<PromoCodeEntity?> get() = selectedState

    val allPromos: List<PromoCodeEntity> get() = promos

    /** The list as a state that StartCalculationLambda sets with updateState(null, list). */
    val promoState: EventSink<List<PromoCodeEntity>> get() = promosState

    /** The loaded promo codes, as BaseOrderFragment's details dialog looks the order's code up. */
    val phoneCodes: List<PromoCodeEntity> get() = promos

    /** set_promo_code_2: adds a code to the account; a refill reloads the account data. */
    suspend fun activate(code: String): PromoResult = RefillBalanceCoroutine(this, code).invoke(scope)

    /** The names RefillBalanceCoroutine reads. */
    val promoCodeRepository: PromoCodeRepository get() = repository
    val paymentCacheManager: PaymentCacheManager get() = personalAccountInteractor

    /** The list from the server, or the loaded one when [force] is false and it is there. */
    suspend fun loadPromocodes(force: Boolean): PromocodesResult {
        if (!force && cachedLoaded) return PromocodesResult(ResultStatus.OK, null, promos)
        val result = repository.getPromoCode() as PromocodesResult
        if (result.isOk()) {
            cachedLoaded = true
            savePromos(result.promocodes)
            checkPromo()
        }
        return result
    }

    suspend fun getPromocodes(force: Boolean): PromocodesResult = loadPromocodes(force)

    fun selectPromo(number: String) {
        val promo = promos.firstOrNull { it.number == number } ?: return
        selectedState.value = promo
        prefs.edit().putString(KEY_LAST_PROMO, promo.number).apply()
    }

    fun clearSelection() {
        selectedState.value = null
        prefs.edit().remove(KEY_LAST_PROMO).apply()
    }

    fun clearPromocode() = clearSelection()

    suspend fun savePromos(list: List<PromoCodeEntity>) {
        promos = list
    }

    /** Drops the list and the choice, e.g. when the session changes. */
    fun refresh() {
        cachedLoaded = false
        promosState.value = emptyList()
        selectedState.value = null
    }

    /** Loads the list and chooses again the code that was chosen before, if it is still active. */
    suspend fun restoreLast(): OperationResult {
        val result = loadPromocodes(true)
        val last = prefs.getString(KEY_LAST_PROMO, null)
        if (result.isOk() && last != null) {
            if (promos.any { it.number == last && it.isActive }) selectPromo(last) else clearSelection()
        }
        return result
    }

    suspend fun appLoadLast(restorePreviously: Boolean): OperationResult =
        if (restorePreviously) restoreLast() else loadPromocodes(true)

    /** Reloads the list in the background. */
    fun sync() {
        scope.launch { loadPromocodes(true) }
    }

    /** The choice is dropped when its code left the list or is no longer active. */
    fun checkPromo() {
        val selected = selectedState.value ?: return
        val current = promos.firstOrNull { it.id == selected.id }
        if (current == null || !current.isActive) clearSelection() else selectedState.value = current
    }

    /** True when no code is chosen or the chosen one allows [tariffId]. */
    fun isTariffValid(tariffId: Int): Boolean {
        val selected = selectedState.value ?: return true
        return selected.allowedTariffIds.isEmpty() || tariffId in selected.allowedTariffIds
    }

    companion object {
        private const val KEY_LAST_PROMO = "last_promo"

        private val promosState = EventSink<List<PromoCodeEntity>>(emptyList())
        private val selectedState = MutableStateFlow<PromoCodeEntity?>(null)

        @JvmStatic
        var cachedLoaded = false

        /** Set once a (non-refill) code has been activated. */
        @JvmStatic
        var isPromoApplied = false

        @JvmStatic
        var promos: List<PromoCodeEntity>
            get() = promosState.value
            set(value) { promosState.value = value }

        @JvmStatic
        val selectedPromo: PromoCodeEntity? get() = selectedState.value
    }
}
