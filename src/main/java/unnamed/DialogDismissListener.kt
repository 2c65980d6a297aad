package unnamed

import android.content.DialogInterface

/**
 * Forwards the dismiss of a AppAlertDialog's window to its dismiss action.
 */
class DialogDismissListener(private val host: AppAlertDialog, private val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        host.dismissAction?.invoke(dialog)
    }
}
