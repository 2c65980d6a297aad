/*
 * Handles clicks for the phone-input dialog; mode chooses between opening the support link,
 * submitting the phone number and dismissing.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.R
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.screens.main.MainActivity

class PhoneDialogClickListener(data: PhoneInputDialog, mode: Int) : View.OnClickListener {
    val holder: PhoneInputDialog
    val mode: Int

    init {
        this.holder = data
        this.mode = mode
    }

    override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                // Does nothing when the dialog has no support link.
                val str = this.holder.supportLink as String?
                if (str != null) {
                    LinkUtils.openCustomTab(this.holder.context as MainActivity, str)
                }
            }
            1 -> {
                val phone = (this.holder.phone as EditText).text.toString()
                val refreshToken = (this.holder.interactor as AuthSession).getRefreshToken()
                // An invalid number only shows an error on the input layout; a valid one launches
                // the send request in the dialog's coroutine scope, with the refresh token read at
                // click time.
                if (!PhoneNumberFormatter.isValidNumber(phone)) {
                    (this.holder.input as TextInputLayout).setError((this.holder.context as MainActivity).getString(R.string.text_phone_error))
                } else {
                    CoroutineLauncher.launch(this.holder.handle as CoroutineScope, null, null, SendRequestContinuation(this.holder, phone, refreshToken), 3)
                }
            }
            else -> {
                // Any mode other than 0 or 1 closes the dialog.
                this.holder.dismiss()
            }
        }
    }
}
