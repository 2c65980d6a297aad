/*
 * Applies window insets to the PhoneBookActivity layout. The root gets the status bar height as
 * top padding, and the content view gets bottom padding that depends on kind.
 */
package unnamed

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import ru.seltetia.cydera.ui.activities.PhoneBookActivity

class PhoneBookInsetsApplier(
    val activity: PhoneBookActivity,
    val kind: Int
) : (View, WindowInsetsCompat) -> Unit {
    override fun invoke(view: View, insets: WindowInsetsCompat) {
        // Kind 0 pads the bottom for the navigation bar; every other kind uses contentBottomInsets
        // instead.
        when (kind) {
            0 -> {
                val binding = activity.binding
                binding.root.updatePadding(top = ViewUtils.statusBarInsets(insets).top)
                binding.contentView.updatePadding(bottom = ViewUtils.navigationBarInsets(insets).bottom)
            }
            else -> {
                val binding = activity.binding
                binding.root.updatePadding(top = ViewUtils.statusBarInsets(insets).top)
                binding.contentView.updatePadding(bottom = ViewUtils.contentBottomInsets(insets).bottom)
            }
        }
    }
}
