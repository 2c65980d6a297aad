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
    private val context: Context,
    private val appPrefs: AppPreferences,
    private val authInteractor: AuthInteractor,
    private val tariffsInteractor: TariffManager,
    private val repositoryInteractor: ReferralInteractor,
    private val regionsInteractor: RegionsInteractor,
    private val promoInteractor: PromoInteractor,
    private val paymentsInteractor: PaymentsInteractor,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val messagingInteractor: MessagingInteractor,
    private val chatInteractor: ChatInteractor,
    private val orderLogoutInteractor: OrderLogoutInteractor,
    private val clientInteractor: AuthSession,
    private val userAgreementsInteractor: SyncManager,
    private val lastAddressesInteractor: LastAddressesInteractor,
    private val authPrefs: AuthPreferences,
) {
    private var pollingJob: Job? = null
    /**
     * SupervisorJob stops one failed child from cancelling the scope. The empty handler swallows
     * uncaught exceptions, so a failed poll ends silently.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    suspend fun startPolling() {
        // Новая задача запускается, только если прежняя уже не активна
        if (pollingJob?.isActive != true) {
            pollingJob =
                scope.launch(block = ResetSessionAction(this@AppStartupController, null))
        }
        // This waits 500 ms and then restarts, even when a poll was already active and no new job
        // was launched.
        delay(500)
        // Each call makes a new MainScope that is not tied to this controller, so the restart is
        // not cancelled together with the polling scope.
        MainScope().launch(block = RestartAppLambda(this@AppStartupController))
    }
}
