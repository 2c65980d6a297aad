/*
 * Click handler shared by a contact dialog's buttons, with mode choosing the action. Mode 0
 * validates and submits the phone number, mode 1 closes the dialog, and any other value opens the
 * phone book picker.
 */
package unnamed

import android.content.Intent
import android.view.View
import ru.seltetia.cydera.ui.activities.PhoneBookActivity

class DialogClickListener(val dialog: ContactDialog, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val ctx = v.context
        when (mode) {
            0 -> {
                val nameRaw = dialog.nameField?.text?.toString() ?: ""
                // Digits are taken from the phone field's text, while the phone field is also passed on
                // as typed.
                val phoneRaw = dialog.phoneField?.text?.toString() ?: ""
                val phoneDigits = OrderFormatUtils.extractDigits(phoneRaw)
                // Empty digits skip validation. A blank phone field therefore calls the callback
                // with two empty strings and closes the dialog.
                if (phoneDigits.isNotEmpty() && !PhoneNumberFormatter.isValidNumber(phoneDigits)) {
                    val layout = dialog.phoneLayout
                    layout?.isErrorEnabled = true
                    layout?.error = ctx?.getString(2131886811)
                } else {
                    // The dialog is dismissed only on this path, so an invalid number leaves it
                    // open with the error shown.
                    dialog.callback.invoke(phoneDigits, phoneRaw)
                    dialog.dismiss()
                }
            }
            1 -> {
                dialog.dismiss()
            }
            else -> {
                val intent = Intent(dialog.context, PhoneBookActivity::class.java)
                // The picker's result returns to the dialog under its requestCode.
                dialog.startActivityForResult(intent, dialog.requestCode)
            }
        }
    }
}
