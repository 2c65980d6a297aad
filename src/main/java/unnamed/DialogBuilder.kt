package unnamed

import android.content.DialogInterface

/**
 * The builder of a Dialog2 (TypedWrapper of kind 4) under the names its callers use. The first
 * button is the negative (primary) one, the second the positive (secondary) one.
 */
open class DialogBuilder : TypedWrapper {
    constructor(kind: Int, dialog: Dialog2) : super(dialog, kind)
    constructor(dialog: Dialog2, kind: Int) : super(dialog, kind)

    private val target: Dialog2
        get() = payload as Dialog2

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
        target.thirdButtonText = target.context.getString(resId)
        target.thirdButtonAction = action
    }

    fun build(): Dialog2 = createDialog()

    fun create(): Dialog2 = createDialog()
}
