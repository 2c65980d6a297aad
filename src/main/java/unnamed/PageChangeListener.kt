package unnamed

import androidx.viewpager.widget.ViewPager
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment

/**
 * The car class pager of OrderTypeAutoFragment: when a page becomes current, the tariff selected
 * on it is reported as that page's tariff (onPageTariffChanged), so the ETA and demand shown
 * follow the page. A page not created yet reports no tariff.
 */
class PageChangeListener(private val pager: ViewPager, private val fragment: OrderTypeAutoFragment) :
    ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        val page = fragment.presenter.cachedTariffs.getOrNull(position)
        val tariff = ((pager.adapter as? OrderTypePagerAdapter)?.fragmentHolder?.get(position) as? TariffPage)
            ?.getSelectedTariff()
        fragment.onPageTariffChanged(page, tariff)
    }
}
