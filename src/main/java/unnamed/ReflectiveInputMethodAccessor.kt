/*
 * Implements the input method accessor by reading and writing three InputMethodManager fields
 * through Field handles supplied to the constructor. An IllegalAccessException becomes null or
 * false instead of propagating. A served-view value that isn't a View also yields null.
 */
package unnamed

import android.view.View
import android.view.inputmethod.InputMethodManager
import java.lang.reflect.Field

class ReflectiveInputMethodAccessor(
    val hField: Field,
    val servedViewField: Field,
    val nextServedViewField: Field
) : InputMethodAccessor() {
    override fun InputMethodManager.getHandler(): Any? {
        return try {
            hField[this]
        } catch (e: IllegalAccessException) {
            null
        }
    }

    override fun InputMethodManager.getServedView(): View? {
        return try {
            servedViewField[this] as View?
        } catch (e: IllegalAccessException) {
            null
        } catch (e: ClassCastException) {
            null
        }
    }

    override fun InputMethodManager.clearNextServedView(): Boolean {
        return try {
            // True is returned only after this write succeeds.
            nextServedViewField[this] = null
            true
        } catch (e: IllegalAccessException) {
            false
        }
    }
}
