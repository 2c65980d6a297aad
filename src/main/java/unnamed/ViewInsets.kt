package unnamed

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/**
 * Window insets as the insets listeners get them (see ViewUtils.setInsetsListener), with the
 * system bar, status bar, navigation bar and keyboard parts at hand.
 */
class ViewInsets(insets: WindowInsetsCompat) : WindowInsetsCompat(insets) {
    val systemBarInsets: Insets get() = getInsets(Type.systemBars())
    val statusBarInsets: Insets get() = getInsets(Type.statusBars())
    val navigationBarInsets: Insets get() = getInsets(Type.navigationBars())
    val imeInsets: Insets get() = getInsets(Type.ime())
}

/**
 * The status bar part of the insets a listener got; the names of the view and insets are those
 * of the listener's parameters, kept for the error message.
 */
fun checkedInsets(view: View?, viewName: String, insets: WindowInsetsCompat?, insetsName: String, value: WindowInsetsCompat): Insets {
    requireNotNull(view) { "$viewName must not be null" }
    requireNotNull(insets) { "$insetsName must not be null" }
    return value.getInsets(WindowInsetsCompat.Type.statusBars())
}

object InsetsHelpers {
    @JvmStatic
    fun checkedInsets(view: View?, viewName: String, insets: WindowInsetsCompat?, insetsName: String, value: WindowInsetsCompat): Insets =
        unnamed.checkedInsets(view, viewName, insets, insetsName, value)
}
