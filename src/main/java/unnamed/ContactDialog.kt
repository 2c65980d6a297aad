package unnamed

import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout

/**
 * A contact dialog (name and phone) as DialogClickListener serves it: confirm hands the digits and
 * the typed phone to [callback], the third button opens the phone book with [requestCode].
 */
open class ContactDialog : DialogFragment() {
    var nameField: EditText? = null
    var phoneField: EditText? = null
    var phoneLayout: TextInputLayout? = null
    var callback: (String, String) -> Unit = { _, _ -> }
    /** The phone book's request code, 1005 as in the app's other contact dialogs. */
    var requestCode: Int = 1005
}
