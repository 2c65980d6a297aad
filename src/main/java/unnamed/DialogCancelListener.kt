/*
 * Passes a dialog cancel on to the host's cancelCallback, when one is set.
 */
package unnamed

import android.content.DialogInterface

class DialogCancelListener(private val host: AppAlertDialog) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        host.cancelCallback?.invoke(dialog!!)
    }
}
