/*
 * Shows a bottom sheet for entering an order recipient's phone and name. The sheet opens expanded
 * and is prefilled from the draft's passenger. A phone formatter is attached to the phone field. A
 * contact picked elsewhere can overwrite both fields through onActivityResult. The bind-contact
 * row, the apply button and the phone end icon all share OrderDialogClickListener, told apart by
 * the codes 0, 1 and 2.
 */
package unnamed

import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.seltetia.cydera.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import ru.cydera.common.view.PhoneEditText

class RecipientDialogFragment : BaseBottomSheetDialogFragment() {
    /**
     * This is set in onCreate, so it is ready before onCreateView reads the draft.
     */
    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    var phoneLayout: TextInputLayout? = null
    var phoneInput: PhoneEditText? = null
    var nameInput: EditText? = null
    var phoneFormatter: PhoneNumberTextWatcher? = null

    override fun getTheme(): Int {
        return R.style.Transparent_BottomSheetDialogFragment_Translucent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a result for request 1005 that carries a non-empty number changes the fields. A
        // missing name then clears the name field instead of keeping the old text.
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            val number: String? = data?.getStringExtra("EXTRA_PHONE_NUMBER_STR")
            val name: String? = data?.getStringExtra("EXTRA_NAME_STR")
            if (number != null && number.isNotEmpty()) {
                phoneInput?.setText(number)
                nameInput?.setText(name ?: "")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preparingOrderInteractor =
            ComponentHolder.getAppComponent()
                .preparingOrderInteractorProvider.get() as PreparingOrderInteractor
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        trackFragment()
        val dialog: Dialog? = getDialog()
        (dialog as? BottomSheetDialog)?.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        val view: View = inflater.inflate(R.layout.order_sender_dialog_fragment, container, false)
        // When ARG_TYPE is TYPE_EDIT, the contact-choosing row is hidden, so the sheet only edits
        // the current values.
        val isEdit: Boolean = arguments?.getString("ARG_TYPE") == "TYPE_EDIT"
        if (isEdit) {
            view.findViewById<View?>(R.id.layout_choose_contact)?.visibility = View.GONE
        }
        phoneLayout = view.findViewById(R.id.phoneLayout)
        phoneInput = view.findViewById(R.id.phoneEditText)
        val nameLayout: TextInputLayout? = view.findViewById(2131297593)
        nameInput = view.findViewById(R.id.bindContactNameEditText)
        view.findViewById<View?>(R.id.layout_bind_contact)?.setOnClickListener(
            OrderDialogClickListener(this, 0)
        )
        view.findViewById<View?>(R.id.btnApply)?.setOnClickListener(
            OrderDialogClickListener(this, 1)
        )
        // The formatter exists only if the phone field was found, and it uses the theme's primary
        // color. Without a phone field, the later formatter calls do nothing.
        phoneInput?.let { editText: PhoneEditText ->
            val context: Context = editText.getContext()
            val color: Int = context.getColor(R.color.colorPrimary)
            phoneFormatter = PhoneNumberTextWatcher(editText, color)
        }
        phoneFormatter?.applyDefaultTemplate(view.context)
        // Typing again clears the format error that apply may have shown.
        phoneFormatter?.onValueChanged = { phoneLayout?.isErrorEnabled = false }
        val interactor = preparingOrderInteractor as PreparingOrderInteractor
        // Any recipient already in the draft prefills the fields. A null name shows as empty text.
        val recipient: AddressSuggestion? = interactor.orderDraft.passenger
        if (recipient != null) {
            phoneInput?.setText(recipient.phone)
            nameInput?.setText(recipient.name ?: "")
        }
        phoneLayout?.setEndIconOnClickListener(OrderDialogClickListener(this, 2))
        return view
    }
}
