/*
 * Handles clicks on the promotions screen and chooses its action by kind. Kind 0 reloads the
 * promotions, and any other kind opens the promotion shown in the clicked list row.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionsActivity
import ru.seltetia.cydera.ui.view.MMessageBox

class PromotionsClickListener(private val activity: SitePromotionsActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                val box = it as MMessageBox
                // This throws UninitializedPropertyAccessException if the presenter has not been
                // set yet.
                val sitePromotionsActivity = activity
                (sitePromotionsActivity.presenter
                    ?: throw UninitializedPropertyAccessException("presenter")).loadPromotions()
            }
            else -> {
                val view = it as View
                val sitePromotionsActivity2 = activity
                val binding = sitePromotionsActivity2.binding
                if (binding == null) {
                    throw UninitializedPropertyAccessException("binding")
                }
                // getChildAdapterPosition returns a negative position for a view that is not bound
                // to an adapter item, and such a click is ignored.
                val i = binding.recyclerView.getChildAdapterPosition(view)
                if (i >= 0) {
                    val presenter = sitePromotionsActivity2.presenter
                        ?: throw UninitializedPropertyAccessException("presenter")
                    // getOrNull skips a position beyond the presenter's current list, for example
                    // when the list shrank after layout.
                    presenter.promotions.getOrNull(i)?.let {
                        presenter.showItem(it, i)
                    }
                }
            }
        }
    }
}
