package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/** The views of activity_admin that AdminActivity binds; kind is the binding's layout variant. */
class AdminBinding(
    val root: FrameLayout,
    val tabContainer: View,
    val pager: ViewPager,
    val tabLayout: TabLayout,
    val toolbar: Toolbar,
    val kind: Int
)
