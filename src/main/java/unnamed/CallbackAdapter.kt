package unnamed

import android.content.Context

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimeActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

// Several callbacks share this class; [kind] selects which one a given instance acts as.
// The library roles (CameraX capture-session and future callbacks, Firebase In-App Messaging,
// Crashlytics and components callbacks, androidx.core's InputConnectionCompat content commit, the
// map SDK's window-insets listener) are in CallbackAdapterInternals.kt, with the two
// callbacks of obfuscated interfaces that nothing registers (a radar flag, an AR tracked car).
class CallbackAdapter(val target: Any, val kind: Int) :
    ChipGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, TabLayoutMediator.TabConfigurationStrategy,
    CameraMoveListener {

    override fun onCheckedChanged(chipGroup: ChipGroup, checkedId: Int) {
        val activity = target as OrderTimeActivity
        when (checkedId) {
            R.id.chip2 -> activity.presenter.selectOption(OrderTimeOption.SECOND)
            R.id.chip3 -> activity.presenter.selectOption(OrderTimeOption.THIRD)
            R.id.chip4 -> activity.presenter.selectOption(OrderTimeOption.FOURTH)
            R.id.chip1 -> activity.presenter.selectOption(OrderTimeOption.FIRST)
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val fragment = target as MainPickupFragment
        // A position past the tab list, or a null title, gives an empty title instead of throwing.
        val item = fragment.pagesAdapter?.items?.getOrNull(position)
        val title = if (item != null) {
            val context: Context = tab.view.context
            CarClassTitles.getTitle(item, context) ?: ""
        } else {
            ""
        }
        tab.text = title
    }

    override fun onRefresh() {
        val fragment = target as OrdersHistoryFragment
        fragment.presenter.loadOrders()
    }

    // Kind 20: the radar map's camera move; the car markers follow the map while it moves.
    override fun onCameraMove() {
        val activity = target as RadarActivity
        activity.carsMover.layoutMarkers()
    }
}
