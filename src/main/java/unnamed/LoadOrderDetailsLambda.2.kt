package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

class LoadOrderDetailsLambda(private val presenter: OrderDetailsPresenter) {
    suspend fun invoke(scope: CoroutineScope) {
        // Progress is shown before the save, so it stays visible while the save runs.
        this.presenter.viewState.setProgressVisible(true)
        val worker = this.presenter.getEditOrderWorker()
        // Without an edit worker, applyOrder receives null instead of a saved result.
        presenter.applyOrder(if (worker == null) null else worker.save(false, true))
    }
}
