/*
 * Runs one of the main screen's actions, chosen by code, against the activity and its presenter:
 * launching presenter tasks, showing the passenger dialog or movers fragment, dismissing region or
 * location dialogs, choosing a price variant or selecting an order. Codes 2 and 3, 6 and 9, and 5
 * and 7 do the same; any code above 10 selects order 0.
 */
package unnamed

import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.main.MainActivity

class MainActivityAction(val activity: MainActivity, val action: Int) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> {
                val presenter = activity.presenter
                val job = presenter.activityJob
                // Starts a new job only when no earlier one is still running
                if (job == null || !job.isActive) {
                    presenter.activityJob = CoroutineLauncher.launch(
                        presenter.presenterScope, null, null,
                        MainActivityTask(presenter, activity, null), 3
                    )
                }
                return
            }
            1 -> {
                // runCatching swallows any failure while showing the dialog, so this branch does
                // not throw.
                runCatching { activity.showPassengerDialog(true) }
                return
            }
            2 -> {
                activity.presenter.viewState.dismissRegionDialogs()
                return
            }
            3 -> {
                activity.presenter.viewState.dismissRegionDialogs()
                return
            }
            4 -> {
                val presenter = activity.presenter
                // The cast requires the interactor to be a PreparingOrderInteractorImpl, otherwise
                // it throws ClassCastException; findBestSlot gets its price interactor with 0 and
                // 3.
                val candidate = PriceCalculationManager.findBestSlot((presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).priceInteractor, 0, 3)
                // Without a slot nothing changes; with one, the variant is set, then the order
                // panel and the recalculation are refreshed.
                if (candidate != null) {
                    presenter.preparingOrderInteractor.setPriceVariant(candidate, false)
                    presenter.updateOrderPanel()
                    presenter.viewState.recalculateOrder()
                }
                return
            }
            5 -> {
                val presenter = activity.presenter
                presenter.viewState.dismissLocationDialog()
                presenter.determinateUserCurrentLocation(true)
                return
            }
            6 -> {
                activity.presenter.viewState.dismissLocationDialog()
                return
            }
            7 -> {
                val presenter = activity.presenter
                presenter.viewState.dismissLocationDialog()
                presenter.determinateUserCurrentLocation(true)
                return
            }
            8 -> {
                val presenter = activity.presenter
                // Unlike code 0, this launches a new task every time without checking for one
                // still running.
                CoroutineLauncher.launch(presenter.presenterScope, null, null, MainPresenterTask(presenter, null), 3)
                return
            }
            9 -> {
                activity.presenter.viewState.dismissLocationDialog()
                return
            }
            10 -> {
                runCatching { activity.showMoversFragment() }
                return
            }
            else -> {
                activity.presenter.selectOrder(0)
                return
            }
        }
    }
}
