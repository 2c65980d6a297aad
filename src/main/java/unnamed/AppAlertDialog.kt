package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * The app's alert dialog. Its fields are first filled as a builder (title, message, buttons,
 * custom view, listeners); TypedWrapper(dialog, 4).createDialog() then creates the window and its
 * views, and the same object shows, updates and dismisses it.
 */
open class AppAlertDialog(@JvmField val context: Context) {
    @JvmField var dialog: Dialog? = null
    @JvmField var title: CharSequence? = null
    @JvmField var message: CharSequence? = null
    @JvmField var cancelable: Boolean = true
    @JvmField var customView: View? = null
    /** A negative padding keeps the custom panel's own padding. */
    @JvmField var customPadding: Int = -1
    @JvmField var stackButtons: Boolean = false
    @JvmField var firstButtonText: String? = null
    @JvmField var firstButtonAction: (() -> Any?)? = null
    @JvmField var secondButtonText: String? = null
    @JvmField var secondButtonAction: (() -> Any?)? = null
    @JvmField var thirdButtonText: String? = null
    @JvmField var thirdButtonAction: (() -> Any?)? = null
    @JvmField var dismissAction: ((DialogInterface) -> Any?)? = null
    @JvmField var cancelCallback: ((DialogInterface) -> Any?)? = null

    @JvmField var titleView: FontableTextView? = null
    @JvmField var messageView: FontableTextView? = null
    @JvmField var buttonPanel: ViewGroup? = null
    @JvmField var firstButton: MaterialButton? = null
    @JvmField var secondButton: MaterialButton? = null
    @JvmField var thirdButton: MaterialButton? = null
    @JvmField var divider: View? = null
    @JvmField var customPanel: ViewGroup? = null

    var isCancelable: Boolean
        get() = cancelable
        set(value) { cancelable = value }

    /** Other names under which callers set the dismiss action. */
    var onDismissListener: ((DialogInterface) -> Any?)?
        get() = dismissAction
        set(value) { dismissAction = value }
    var onDismiss: ((DialogInterface) -> Any?)?
        get() = dismissAction
        set(value) { dismissAction = value }
    var mappingFunction: ((DialogInterface) -> Any?)?
        get() = dismissAction
        set(value) { dismissAction = value }
    val cancelAction: ((DialogInterface) -> Any?)?
        get() = cancelCallback

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun open() = show()

    fun close() = dismiss()

    fun hide() = dismiss()

    fun cancel() {
        dialog?.cancel()
    }

    /** Replaces the message, also on a dialog already created. */
    fun setMessage(text: CharSequence?) {
        message = text
        messageView?.let {
            it.text = text
            it.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun setMessage(resId: Int) = setMessage(context.getString(resId))

    /** Replaces the title, also on a dialog already created. */
    fun setTitle(text: CharSequence?) {
        title = text
        titleView?.let {
            it.text = text
            it.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /** A builder bound to this dialog. */
    inner class Builder : DialogBuilder(4, this@AppAlertDialog)

    inner class AlertDialogBuilder : DialogBuilder(4, this@AppAlertDialog)
}
