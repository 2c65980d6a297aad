/*
 * Builds the contact dialog in code, with no layout: two text fields stacked vertically inside an
 * AlertDialog. The arguments only prefill the fields, and nothing comes back as a fragment result.
 * The values reach the screen only when the host activity is a FindAddressManuallyActivity;
 * otherwise Save just closes the dialog.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity

/**
 * Asks for the contact at the address (phone and name, prefilled from "ARG_PHONE" and "ARG_NAME")
 * that FindAddressManuallyActivity sends with the point as cphone and cname. Save hands both texts
 * to the activity's setContact.
 */
class SearchAddressContactFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val phoneInput = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            hint = getString(R.string.contact_phone_hint)
            // A missing argument or argument bundle leaves the field empty.
            setText(arguments?.getString("ARG_PHONE").orEmpty())
        }
        val nameInput = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            hint = getString(R.string.contact_name_hint)
            setText(arguments?.getString("ARG_NAME").orEmpty())
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The sides and top get 16 dp converted to pixels; the bottom padding is 0.
            val padding = DensityUtils.dpToPx(16f)
            setPadding(padding, padding, padding, 0)
            addView(phoneInput)
            addView(nameInput)
        }
        // Both texts are trimmed before they are passed, so a blank field arrives as an empty
        // string.
        return AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(R.string.save) { _, _ ->
                (activity as? FindAddressManuallyActivity)?.setContact(phoneInput.text.toString().trim(), nameInput.text.toString().trim())
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
