package unnamed

import android.app.Application
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class CancelOrderViewModel2(
    private val context: Application,
    private val cancelOrderInteractor: OrdersPresenter,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationBuilder,
    private val apiErrorUtils: ApiErrorUtils,
) : BaseViewModel2<CancelOrderState, UiEvent>() {

    var order: TgfOrder? = null
    var launched: Boolean = false

    private var pollJob: Job? = null
    private var cancelJob: Job? = null
    private var timerJob: Job? = null
    private var isCancelling: Boolean = false

    override fun createState(): CancelOrderState = CancelOrderState(false, null)

    /**
     * Without an order the screen is dismissed. While a cancel is still running, further calls are
     * ignored, so only one cancel runs at a time.
     */
    fun startCancelOrder() {
        val order = order ?: run {
            sendEvent(DismissEvent)
            return
        }

        if (cancelJob?.isActive == true) return

        cancelJob = launch {
            cancelOrderInteractor.cancel(order)
        }
    }
}
