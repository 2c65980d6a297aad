/*
 * Adapts one ViewPager2 page-change callback to one of four jobs chosen by kind. Target holds the
 * object that job acts on and is cast to the expected type at each call. Kind 1 forwards every
 * event to each callback in its list. Kind 2 refreshes a TooltipBuilder on selection and
 * scroll-state changes. Kind 0 records the selected AdItem in DefaultPreferences. Other kinds
 * drive MainPickupFragment's tariff pages on selection only. A target of the wrong type for its
 * kind fails with ClassCastException at the first event that uses it.
 */
package unnamed

import androidx.viewpager2.widget.ViewPager2
import java.util.ConcurrentModificationException
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPageFragment

// Page change callback whose behaviour depends on 'kind':
// 0 marks the selected ad as shown, 1 dispatches to a list of callbacks,
// 2 updates a tooltip, any other value updates the pickup tariff pages.
class PageSelectionListener : ViewPager2.OnPageChangeCallback {

    val kind: Int

    constructor() {
        // Dispatcher variant with its own callback list
        this.kind = 1
        // Capacity 3 is only an initial size, and the list grows as callbacks are added.
        this.target = ArrayList<ViewPager2.OnPageChangeCallback>(3)
    }

    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    val target: Any

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (kind == 1) {
            try {
                // If the list changes mid-loop, the iterator throws
                // ConcurrentModificationException, which is rethrown as IllegalStateException; the
                // same guard wraps all three dispatch loops.
                for (listener in target as ArrayList<*>) {
                    (listener as ViewPager2.OnPageChangeCallback).onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        when (kind) {
            1 -> {
                // Dispatches to all registered callbacks
                try {
                    for (l in target as ArrayList<*>) {
                        (l as ViewPager2.OnPageChangeCallback).onPageSelected(position)
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
                }
            }
            2 -> {
                (target as TooltipBuilder).update(false)
            }
            0 -> {
                // Marks the selected ad as shown
                val list = (target as AdsDialog).adapter
                // getOrNull yields null for an out-of-range position, so no key is written; an
                // item with id 42 sets AD_SHOWN_ID_42 to true.
                val item = list.items.getOrNull(position) as AdItem?
                val adId = item?.id
                if (adId != null) {
                    DefaultPreferences.instance.put("AD_SHOWN_ID_$adId", true)
                }
            }
            else -> {
                // Stores the selected page and updates the page fragments
                val tariffsFragment = target as MainPickupFragment
                // Stops silently if the adapter is missing or the position has no item.
                val adapter = tariffsFragment.pagesAdapter ?: return
                val pages = adapter.items
                val item = pages.getOrNull(position) ?: return
                tariffsFragment.logger.log(tariffsFragment.TAG, "onPageSelected $item")
                tariffsFragment.presenter.selectedTariff = item

                for (i in pages.indices) {
                    // Page fragments are found by the "f" + itemId tag that ViewPager2's
                    // FragmentStateAdapter gives them; pages not yet created yield null and are
                    // skipped.
                    val itemId = tariffsFragment.pagesAdapter?.getItemId(i) ?: continue
                    val fragment = tariffsFragment.childFragmentManager
                        .findFragmentByTag("f$itemId") as? PickupTariffsPageFragment
                    // Only the selected page's presenter is told it was selected, and every other
                    // existing page's presenter is marked inactive.
                    if (i == position) {
                        if (fragment == null || fragment.presenter == null) continue
                        fragment.presenter.onPageSelected()
                    } else {
                        if (fragment == null || fragment.presenter == null) continue
                        fragment.presenter.isActive = false
                    }
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (kind) {
            1 -> {
                try {
                    for (listener in target as ArrayList<*>) {
                        (listener as ViewPager2.OnPageChangeCallback).onPageScrollStateChanged(state)
                    }
                } catch (e: ConcurrentModificationException) {
                    throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
                }
            }
            2 -> {
                (target as TooltipBuilder).update(false)
            }
        }
    }
}
