package unnamed

import android.content.DialogInterface

/**
 * Forwards the dismiss of a Dialog2's window to its dismiss action.
 */
class DialogDismissListener(private val host: Dialog2, private val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        host.dismissAction?.invoke(dialog)
    }
}
