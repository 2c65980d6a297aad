package unnamed

import android.widget.TextView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.MainActivity

/**
 * The main screen's offer of another price for the order time: MainActivity.showOrderPrice writes
 * the text into [messageView] and opens [dialog]; its button runs [onAccept] (take the offered
 * variant), the other only closes it.
 */
class OrderPriceBanner(val activity: MainActivity, private val onAccept: () -> Unit) {
    val dialog: AppAlertDialog
    val messageView: TextView?

    init {
        val builder = DialogBuilder(AppAlertDialog(activity), 4)
        // A message is set so the dialog builds its message view; the text is replaced on show.
        builder.setMessageText(" ")
        builder.negativeButton(R.string.radar_dialog_ok) { onAccept() }
        builder.positiveButton(R.string.action_not_now, null)
        dialog = builder.build()
        messageView = dialog.messageView
    }
}
