package unnamed

import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Reads the input method manager's hidden state. Each accessor answers what it can read; the rest
 * report nothing (null or false).
 */
abstract class InputMethodAccessor {
    open fun InputMethodManager.getHandler(): Any? = null

    open fun InputMethodManager.getServedView(): View? = null

    open fun InputMethodManager.clearNextServedView(): Boolean = false

    open fun InputMethodManager.isImeShown(): Boolean = false

    open fun InputMethodManager.getImeTarget(): Any? = null

    open fun InputMethodManager.getImeFocusView(): View? = null
}
