package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ru.seltetia.cydera.R

/**
 * Views of the tabbed screens (order history, payment settings): a toolbar, the tabs with their
 * divider and the pager under them (layout activity_orders_history).
 */
class OrdersHistoryBinding(
    val root: LinearLayout,
    val toolbar: Toolbar,
    val tabLayout: TabLayout,
    val tabsDivider: View,
    val viewPager: ViewPager
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): OrdersHistoryBinding {
            val root = inflater.inflate(R.layout.activity_orders_history, null, false) as LinearLayout
            return OrdersHistoryBinding(
                root,
                root.findViewById<Toolbar>(R.id.toolbar)!!,
                root.findViewById<TabLayout>(R.id.tab_layout)!!,
                root.findViewById<View>(R.id.tabs_divider)!!,
                root.findViewById<ViewPager>(R.id.pager)!!
            )
        }
    }
}
