package unnamed

import ru.seltetia.cydera.ui.view.main.DriverCardView

/**
 * Callbacks of the driver card. Kind 0, the message box's action after a connection error, asks
 * the screen to load again; kind 1, the photo picker, opens the chat with the chosen source
 * (StartupAction by item id); kind 2, the contact menu, runs the chosen contact action by item id.
 */
class DialogListener(private val cardView: DriverCardView, private val kind: Int) : (Any) -> Unit {
    override fun invoke(arg: Any) {
        when (kind) {
            0 -> cardView.listener?.startPresenterJob()
            1 -> cardView.openContact(StartupAction.entries[arg as Int])
            else -> cardView.handleContactAction(arg as Int)
        }
    }
}
