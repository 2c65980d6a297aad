/*
 * Serves two callbacks from one stored target and number. g passes type to the side sheet's w and
 * returns true. l hides the order screen's car tracking view once the scroll passes type.
 */
package unnamed

import android.view.View
import androidx.core.widget.NestedScrollView
import com.google.android.material.sidesheet.SideSheetBehavior
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity

class OrderDetailsScrollListener(
    private val target: Any,
    private val type: Int
) : Hq0, k1 {

    override fun g(view: View?): Boolean {
        val target = target as SideSheetBehavior<*>
        target.w(type)
        return true
    }

    override fun l(scroll: NestedScrollView?, scrollY: Int) {
        val target = target as OrderDetailsActivity
        val type = type
        if (target.carTrackingVisible) {
            // 8 and 0 are View.GONE and View.VISIBLE. With type 200, scrollY 250 hides the view
            // and 150 shows it.
            var visible = if (scrollY > type) 8 else 0
            if (visible != target.binding.carTrackingView.getVisibility()) {
                target.binding.carTrackingView.visibility = visible
            }
        }
    }
}
