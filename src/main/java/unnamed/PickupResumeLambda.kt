package unnamed

import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupPresenter

/**
 * Suspend callable that ignores its list argument and calls refreshLocation(true) on the held
 * presenter.
 */
class PickupResumeLambda(val presenter: MainPickupPresenter) {
    suspend operator fun invoke(receiver: List<Any>) {
        presenter.refreshLocation(true)
    }
}
