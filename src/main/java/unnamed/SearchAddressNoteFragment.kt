package unnamed

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity

/**
 * Asks for the extra information about the address (the point's comment for the driver, prefilled
 * from "ARG_NOTE"). Save hands the text to the activity's note handler.
 */
class SearchAddressNoteFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val noteInput = EditText(context).apply {
            hint = getString(R.string.comment_hint)
            setText(arguments?.getString("ARG_NOTE").orEmpty())
        }
        val content = FrameLayout(context).apply {
            val padding = DensityUtils.dpToPx(16f)
            setPadding(padding, padding, padding, 0)
            addView(noteInput)
        }
        return AlertDialog.Builder(context)
            .setTitle(R.string.comment)
            .setView(content)
            .setPositiveButton(R.string.save) { _, _ ->
                (activity as? FindAddressManuallyActivity)?.let { FindAddressManuallyHandler(it, 0)(noteInput.text.toString().trim()) }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
