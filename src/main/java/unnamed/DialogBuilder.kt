/*
 * Gives AppAlertDialog's builder the names its callers use; most methods forward to TypedWrapper's
 * setters, so several names do the same thing. The dialog is read from payload by an unchecked
 * cast, so a wrapper over another payload throws ClassCastException at the first call that touches
 * it. Both build and create return createDialog's result.
 */
package unnamed

import android.content.DialogInterface

/**
 * The builder of a AppAlertDialog (TypedWrapper of kind 4) under the names its callers use. The first
 * button is the negative (primary) one, the second the positive (secondary) one.
 */
open class DialogBuilder : TypedWrapper {
    constructor(kind: Int, dialog: AppAlertDialog) : super(dialog, kind)
    constructor(dialog: AppAlertDialog, kind: Int) : super(dialog, kind)

    private val target: AppAlertDialog
        get() = payload as AppAlertDialog

    /**
     * Setting the title by resource id goes to setButtonText, as setTitleRes and title do; only
     * the CharSequence overload writes the dialog's title directly.
     */
    fun setTitle(resId: Int) = setButtonText(resId)

    fun setTitle(text: CharSequence?) {
        target.title = text
    }

    fun setTitleRes(resId: Int) = setButtonText(resId)

    fun title(resId: Int) = setButtonText(resId)

    fun setMessage(resId: Int) = setMessageFromResource(resId)

    fun setMessageRes(resId: Int) = setMessageFromResource(resId)

    fun setMessageText(text: CharSequence) = setMessage(text)

    fun message(resId: Int) = setMessageFromResource(resId)

    fun messageFromResource(resId: Int) = setMessageFromResource(resId)

    fun setView(layoutId: Int) = inflateCustomView(layoutId)

    fun setPositiveButton(resId: Int, action: (DialogInterface?, Int) -> Any?) =
        setPositiveButton(resId) { action(target.dialog, DialogInterface.BUTTON_POSITIVE) }

    fun setNegativeButton(resId: Int, action: (DialogInterface?, Int) -> Any?) =
        setNegativeButton(resId) { action(target.dialog, DialogInterface.BUTTON_NEGATIVE) }

    fun positiveButton(resId: Int, action: (() -> Any?)?) = setPositiveButton(resId, action)

    fun negativeButton(resId: Int, action: (() -> Any?)?) = setNegativeButton(resId, action)

    fun primaryButton(resId: Int, action: (() -> Any?)?) = setNegativeButton(resId, action)

    fun secondaryButton(resId: Int, action: (() -> Any?)?) = setPositiveButton(resId, action)

    /** The third button. */
    fun addButton(resId: Int, action: (() -> Any?)?) {
        // The text is looked up in the dialog's context at once, so an unknown resource id throws
        // here rather than when the dialog is shown.
        target.thirdButtonText = target.context.getString(resId)
        target.thirdButtonAction = action
    }

    fun build(): AppAlertDialog = createDialog()

    fun create(): AppAlertDialog = createDialog()
}
