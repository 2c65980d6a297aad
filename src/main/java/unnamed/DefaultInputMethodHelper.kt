/*
 * Supplies a fallback IME accessor that reports no keyboard shown, no target and no focus view.
 */
package unnamed

import android.view.View
import android.view.inputmethod.InputMethodManager

internal object DefaultInputMethodHelper : InputMethodAccessor() {
    override fun InputMethodManager.isImeShown() = false

    override fun InputMethodManager.getImeTarget(): Any? = null

    override fun InputMethodManager.getImeFocusView(): View? = null
}
