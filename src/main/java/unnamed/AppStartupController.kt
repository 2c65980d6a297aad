/*
 * Launches the startup sequence once on a background IO scope, then after a 500 ms pause runs a
 * follow-up block on the main thread; repeat calls skip the launch while the previous job is still
 * active.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppStartupController(
    val context: Context,
    internal val appPrefs: AppPreferences,
    internal val authInteractor: AuthInteractor,
    internal val tariffsInteractor: TariffManager,
    private val repositoryInteractor: ReferralInteractor,
    internal val regionsInteractor: ActiveServiceTracker,
    internal val promoInteractor: PromoInteractor,
    internal val paymentsInteractor: PaymentsInteractor,
    internal val preparingOrderInteractor: PreparingOrderInteractor,
    internal val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    internal val messagingInteractor: CoroutineScopeHolder,
    internal val chatInteractor: ChatDataSources,
    internal val orderLogoutInteractor: OrdersRefresher,
    internal val clientInteractor: AuthSession,
    internal val userAgreementsInteractor: SyncManager,
    internal val lastAddressesInteractor: LastAddressesInteractor,
    internal val authPrefs: AuthPreferences,
) {
    private var pollingJob: Job? = null
    /**
     * The supervisor job and the empty handler mean a failing child does not cancel its siblings,
     * and its exception is dropped instead of reaching the caller.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    suspend fun startPolling() {
        // Новая задача запускается, только если прежняя уже не активна
        if (pollingJob?.isActive != true) {
            pollingJob =
                scope.launch { runStartupSequence() }
        }
        delay(500)
        // This block is launched on every call, even when no new job was started, and it does not
        // wait for runStartupSequence to finish.
        MainScope().launch(block = RestartAppLambda(this@AppStartupController))
    }
}
