package unnamed

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.main.OrderButton

/**
 * One binding class for two layouts, told apart by [kind]: 5 the order sheet (layout
 * fragment_main_order), 4 a Boolean feature toggle row (FeatureToggleBinder). The views are kept in
 * the order the constructor gets them; the first one is the root.
 * In the order sheet the root card is kept twice: as cardRoot for the insets and as cardContent for
 * the layout listener.
 */
class AuctionRulesBinding(
    @JvmField val first: View,
    @JvmField val second: View,
    @JvmField val third: View,
    @JvmField val fourth: View,
    @JvmField val fifth: View,
    @JvmField val sixth: View,
    @JvmField val seventh: View,
    @JvmField val kind: Int
) : ViewBinding {
    override fun getRoot(): View = first

    // Order sheet (kind 5)
    val cardRoot: CardView get() = first as CardView
    val headerView: View get() = second
    val decorView: View get() = third
    val orderButton: OrderButton get() = fourth as OrderButton
    val content: ConstraintLayout get() = fifth as ConstraintLayout
    val cardContent: CardView get() = sixth as CardView
    val recyclerView: RecyclerView get() = seventh as RecyclerView

    // Feature toggle row (kind 4): title, description, then the remote, local on and local off
    // buttons of the toggle group. FeatureRecordViewHolder and ButtonGroupListener name the
    // buttons differently.
    val titleTextview: TextView get() = second as TextView
    val dialogTextTextView: TextView get() = third as TextView
    val remoteButton: View get() = fourth
    val notificationTitleTextView: View get() = fourth
    val toggleGroup: View get() = fifth
    val enableButton: View get() = sixth
    val textTextView: View get() = sixth
    val disableButton: View get() = seventh
    val imageView: View get() = seventh
}
