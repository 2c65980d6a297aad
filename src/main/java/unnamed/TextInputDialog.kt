/*
 * Bottom-sheet dialog with one text field prefilled from initialText. The next button or a
 * matching keyboard action hands the current text to onSaved and then dismisses, while cancel only
 * dismisses. onCreateView builds the view and stores the field in editText. Both show overloads
 * request focus on it 250 ms later.
 */
package unnamed

import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.seltetia.cydera.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetDialog

class TextInputDialog(
    val initialText: String?,
    @JvmField
    val onSaved: FindAddressManuallyHandler,
) : BaseBottomSheetDialogFragment() {

    override fun getTheme(): Int {
        return R.style.LightBottomSheetDialogTheme
    }

    @JvmField
    var editText: EditText? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        trackFragment()

        val bottomSheetDialog = dialog as? BottomSheetDialog
        // 3 is the expanded state of the bottom sheet
        bottomSheetDialog?.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)

        val view = inflater.inflate(R.layout.add_manually_dialog, container, false)

        editText = view.findViewById(R.id.input_text)

        // A null initialText leaves the field empty instead of keeping any prior contents.
        if (initialText != null) {
            editText?.setText(initialText)
        } else {
            editText?.setText("")
        }

        editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
            ) {
                // onSaved receives the text before dismiss runs, and gets "" if the field or its
                // text is missing.
                onSaved(editText?.text?.toString() ?: ""); dismiss()
            }

            // Returning true consumes every editor action, including the ones that neither save
            // nor dismiss.
            true
        }

        view.findViewById<View>(R.id.next)?.setOnClickListener {
            onSaved(editText?.text?.toString() ?: ""); dismiss()
        }

        view.findViewById<View>(R.id.cancel)?.setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // If the view is not created by the time the delay ends, editText is still null and the
        // focus request does nothing.
        AndroidUtils.runDelayed(250, {
            editText?.requestFocus()
        })

        return super.show(transaction, tag)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)

        AndroidUtils.runDelayed(250, {
            editText?.requestFocus()
        })
    }
}
