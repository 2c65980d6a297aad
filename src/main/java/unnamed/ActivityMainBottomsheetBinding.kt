/*
 * Holds the main map screen's views once they have been found, so MainActivity reads them as
 * fields rather than looking each one up again; orderStatusCard brings its own nested binding. The
 * constructor takes every view ready-made and looks nothing up itself. Only contentLayout searches
 * the tree, calling findViewById on rootView each time it is read, so its result is not cached and
 * follows whatever the layout holds at that moment.
 */
package unnamed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.seltetia.cydera.map.MapContainer
import ru.seltetia.cydera.ui.view.AdjustableImageView
import ru.seltetia.cydera.ui.view.main.ActiveOrdersShortcutView
import ru.seltetia.cydera.ui.view.main.AddressMarkerView
import ru.seltetia.cydera.ui.view.main.PromoButton

/**
 * Views of the main map screen (layout activity_main_bottomsheet), in the order MainActivity looks
 * them up.
 */
class ActivityMainBottomsheetBinding(
    val rootView: FrameLayout,
    val stub: ViewStub,
    val decorGarland: AdjustableImageView,
    val profileMenuContainer: FragmentContainerView,
    val mapContainer: MapContainer,
    val activeOrdersShortcut: ActiveOrdersShortcutView,
    val addressMarker: AddressMarkerView,
    val actionFab: FloatingActionButton,
    val mapFab: FloatingActionButton,
    val drawerLayout: DrawerLayout,
    val hintContainer: FrameLayout,
    val fragmentContainer: FragmentContainerView,
    val anchorView: View,
    val promoButton: PromoButton,
    val viewRouteDecor: ImageView,
    val viewRouteParent: CardView,
    val viewRouteRecyclerView: RecyclerView,
    val viewToolbarBtnMenu: ImageView,
    val orderStatusCard: TripleViewBinding,
) : ViewBinding {
    /**
     * The ViewBinding root is rootView, the same view that contentLayout searches from.
     */
    override fun getRoot(): View = rootView

    /** The content under the map (2131297309), whose margins applyMapPaddings reads. */
    val contentLayout: ConstraintLayout get() = rootView.findViewById(2131297309)
}
