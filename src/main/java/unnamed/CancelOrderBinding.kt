package unnamed

import android.view.View
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding

/** Views of the cancel order confirm screen, in the order CancelOrderActivity looks them up. */
class CancelOrderBinding(
    val rootView: CardView,
    val viewAccelerate: ItemBinding2,
    val viewBtnConfirm: View,
    val viewBtnBack: View,
    val viewFullscreenProgress: View,
    val viewRecycler: View,
    val viewTvSubtitle: View,
    val viewTvTitle: View,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
