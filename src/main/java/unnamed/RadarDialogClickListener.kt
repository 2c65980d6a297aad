package unnamed

import android.content.DialogInterface
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

/**
 * Buttons of the radar's dialogs: kinds 1 and 2 (the exit buttons of the first-loading and error
 * dialogs) close the screen; kinds 0 and 3 only close the dialog.
 */
class RadarDialogClickListener(private val activity: RadarActivity, private val kind: Int) : (DialogInterface?, Int) -> Unit {
    override fun invoke(dialog: DialogInterface?, which: Int) {
        when (kind) {
            1, 2 -> activity.finish()
            else -> dialog?.dismiss()
        }
    }
}
