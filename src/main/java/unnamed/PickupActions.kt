package unnamed

import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment

/**
 * Actions of the pickup panel: kind 0, the list's header, opens the main menu; any other kind, the
 * error dialog's button, loads the rows again.
 */
class PickupActions(private val fragment: MainPickupFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.openMainMenu()
            else -> fragment.presenter.refreshLocation(true)
        }
    }
}
