package unnamed

import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.map.MapContainer
import ru.seltetia.cydera.ui.screens.radar.view.RadarNavigationButtons
import ru.seltetia.cydera.ui.view.AnimatedProgressBar
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.SonarView
import ru.seltetia.cydera.ui.view.main.ActiveOrdersShortcutView
import ru.seltetia.cydera.ui.view.main.AddressMarkerView

/** The ETA card of the radar screen: the card, then its secondary and primary time texts. */
typealias EtaCardBinding = TripleViewBinding

/**
 * Views of the radar screen (layout activity_radar), in the order RadarActivity looks them up.
 */
class ActivityRadarBinding(
    val rootLayout: CoordinatorLayout,
    val anchorView: View,
    val debugStub: ViewStub,
    val otherOrderCard: CardRootBinding,
    val mapContainer: MapContainer,
    val navigationButtons: RadarNavigationButtons,
    val etaCard: EtaCardBinding,
    val waitingCard: WaitingCardBinding,
    val activeOrdersShortcut: ActiveOrdersShortcutView,
    val auctionSheet: AuctionSheetBinding,
    val cancelOrderButton: FontableTextView,
    val driverCard: DriverCardBinding,
    val viewMainContentParent: CardView,
    val messageBox: MMessageBox,
    val headerText: FontableTextView,
    val addressMarker: AddressMarkerView,
    val sonarContainer: ConstraintLayout,
    val progressBar: AnimatedProgressBar,
    val sonar: SonarView,
    val searchText: FontableTextView,
    val toolbar: Toolbar,
    val toolbarContainer: LinearLayout,
) : ViewBinding {
    override fun getRoot(): View = rootLayout

    /** The sonar overlay: DispatchRunnable4 kind 16 takes it out of the layout after its fade. */
    val overlayView: ConstraintLayout
        get() = sonarContainer
}
