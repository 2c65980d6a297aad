/*
 * Builds alert dialogs from one shared layout: buildDialog inflates the custom view, binds the
 * caller's callback to the negative button and, only when required is false, leaves the dialog
 * cancelable and adds a positive button. The extension and every DialogFactory entry point
 * delegate to buildDialog, and all except buildDialog and createRepeatDialog pass required as
 * false.
 */
package unnamed

import android.content.Context

fun Context.showDialog(message: () -> Unit): AppAlertDialog {
    return buildDialog(this, false, message)
}

fun buildDialog(
    context: Context,
    required: Boolean,
    message: () -> Unit
): AppAlertDialog {
    val builder = AppAlertDialog(context)
    val wrapper = TypedWrapper(builder, 4)
    wrapper.inflateCustomView(2131493095)
    // The callback passed as message is not text; it is the action run by the negative button.
    wrapper.setNegativeButton(2131886277, message)
    builder.mappingFunction = MappingFunction(12)
    builder.isCancelable = !required
    // only an optional dialog gets the second button
    if (!required) {
        wrapper.setPositiveButton(2131886176, DependencyFactory(3))
    }
    return wrapper.createDialog()
}

/** The builders above under the names that callers use. */
object DialogFactory {
    @JvmStatic fun create(context: Context, message: () -> Unit): AppAlertDialog = buildDialog(context, false, message)
    @JvmStatic fun showDialog(context: Context, message: () -> Unit): AppAlertDialog = context.showDialog(message)
    @JvmStatic fun buildDialog(context: Context, required: Boolean, message: () -> Unit): AppAlertDialog =
        unnamed.buildDialog(context, required, message)
    @JvmStatic fun createRetryDialog(context: Context, message: () -> Unit): AppAlertDialog = buildDialog(context, false, message)
    @JvmStatic fun createConnectionErrorDialog(context: Context, message: () -> Unit): AppAlertDialog =
        buildDialog(context, false, message)
    @JvmStatic fun createConfirmDialog(context: Context, message: () -> Unit): AppAlertDialog = buildDialog(context, false, message)
    @JvmStatic fun createSaveDialog(context: Context, message: () -> Unit): AppAlertDialog = buildDialog(context, false, message)

    /** The cancel action runs when the dialog is dismissed without the repeat. */
    @JvmStatic fun createRepeatDialog(context: Context, required: Boolean, repeat: () -> Unit, cancel: () -> Unit): AppAlertDialog {
        // Here repeat is bound to the negative button, and the dialog must already exist before
        // the cancel hooks can be attached.
        val dialog = buildDialog(context, required, repeat)
        dialog.cancelCallback = { cancel() }
        // The safe call means that if the inner dialog is null, no cancel listener is set and only
        // cancelCallback is stored.
        dialog.dialog?.setOnCancelListener(DialogCancelListener(dialog))
        return dialog
    }
}
