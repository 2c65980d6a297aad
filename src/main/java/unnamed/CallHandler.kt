package unnamed

import android.content.Context
import android.widget.EditText

/**
 * The app's dialog with one text field. It is filled as a builder through TypedWrapper(this, 28)
 * (title, message, hint, buttons) into [builder], and TypedWrapper.createInputDialog() creates
 * [dialog] and finds its [input]; then it shows, reads and dismisses the dialog.
 */
class CallHandler(@JvmField val context: Context) {
    /** The alert dialog's builder, which holds the title, message and buttons. */
    @JvmField val builder: TypedWrapper = TypedWrapper(AppAlertDialog(context), 4)
    @JvmField var hint: String? = null
    @JvmField var dialog: AppAlertDialog? = null
    @JvmField var input: DialogInputField? = null
    /** When set, the first button is enabled only while the field holds text. */
    @JvmField var requireText: Boolean = false

    /** BaseOrderFragment's names for [requireText] and [dialog]. */
    var hasInput: Boolean
        get() = requireText
        set(value) { requireText = value }
    val dialogInterface: AppAlertDialog? get() = dialog

    /** Shows the dialog, then after 500 ms focuses the field and opens the keyboard. */
    fun stop() {
        dialog?.show()
        runDelayed(500L) {
            input?.let { AndroidUtils.showKeyboard(it) }
        }
    }

    fun readText(): String? = input?.text?.toString()

    fun setText(text: String) {
        input?.setText(text)
    }

    fun release() {
        dialog?.dismiss()
    }
}

/** The input dialog under the name TypedWrapper's builder methods use. */
typealias InputDialog = CallHandler

/** The dialog's text field (id input of layout dialog_typed_wrapper_custom). */
typealias DialogInputField = EditText
