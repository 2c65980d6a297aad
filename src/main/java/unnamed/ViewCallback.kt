package unnamed

import android.view.View
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps the bottom of a page above the keyboard and the navigation bar: the view's bottom padding
 * follows the larger of the two insets.
 */
class ViewCallback(private val host: Any, private val kind: Int) : (View, WindowInsetsCompat) -> Any? {
    override fun invoke(view: View, insets: WindowInsetsCompat): Any? {
        val bottom = maxOf(ViewUtils.imeInsets(insets).bottom, ViewUtils.navigationBarInsets(insets).bottom)
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
        return insets
    }
}
