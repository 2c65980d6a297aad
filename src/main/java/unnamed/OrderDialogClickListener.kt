/*
 * Handles the recipient dialog's buttons by action code: 0 saves the entered recipient as
 * passenger, 1 clears the passenger, and any other code opens the phone book for a result with
 * request code 1005.
 */
package unnamed

import android.content.Intent
import android.view.View
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.PhoneBookActivity

class OrderDialogClickListener(
    private val dialog: RecipientDialogFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val context = view.context
                var phone = dialog.phoneInput?.text?.toString() ?: ""
                phone = DigitExtractor.extractDigits(phone)
                val name = dialog.nameInput?.text?.toString() ?: ""

                // An empty phone clears the passenger. A non-empty phone that fails validation
                // shows an error on the phone field and returns without saving, which leaves the
                // dialog open.
                val requiredPassenger = if (phone.isEmpty()) {
                    null
                } else {
                    if (!PhoneNumberFormatter.isValidNumber(phone)) {
                        dialog.phoneLayout?.isErrorEnabled = true
                        dialog.phoneLayout?.error = context.getString(R.string.error_phone_number_format)

                        return
                    }
                    // Only the phone is validated, so the name may be empty.
                    AddressSuggestion(phone, name)
                }

                (dialog.preparingOrderInteractor as PreparingOrderInteractorImpl).setPassenger(requiredPassenger, false)
                dialog.dismiss()
            }

            1 -> {
                (dialog.preparingOrderInteractor as PreparingOrderInteractorImpl).setPassenger(null, false)
                dialog.dismiss()
            }
            else -> {
                dialog.startActivityForResult(
                    Intent(
                        dialog.context, PhoneBookActivity::class.java
                    ), 1005
                )
            }
        }
    }
}
