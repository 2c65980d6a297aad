package unnamed

import android.view.View

/**
 * Click on one of the three buttons of a AppAlertDialog: runs that button's action, then closes the dialog.
 */
class AlertButtonClickListener(private val host: AppAlertDialog, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val action = when (index) {
            0 -> host.firstButtonAction
            1 -> host.secondButtonAction
            else -> host.thirdButtonAction
        }
        action?.invoke()
        host.dismiss()
    }
}
