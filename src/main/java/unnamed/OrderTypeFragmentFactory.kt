/*
 * Cache-backed factory that builds the child fragment for a tariff pager position. create reads
 * the adapter's pages, mode and parent fragment. It chooses a fragment class from the page's car
 * class and the app flavor. It passes the mode name and the parent's selected tariff through a
 * Bundle.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoGFChildFragment
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoTFChildFragment

/**
 * kind 0 builds pager fragments for a position.
 */
class OrderTypeFragmentFactory private constructor(
    @JvmField val kind: Int,
    @JvmField val owner: Any,
    size: Int
) : CacheBase(size) {

    /**
     * This public constructor always sets kind 0.
     */
    constructor(owner: OrderTypePagerAdapter, size: Int) : this(0, owner, size)

    override fun create(key: Any?): Any? {
        when (kind) {
            0 -> {
                // The key must be a Number that indexes into pages; otherwise the cast or the
                // index lookup throws.
                val position = (key as Number).toInt()
                val adapter = owner as OrderTypePagerAdapter
                val pages = adapter.pages
                val parent: OrderTypeAutoFragment? = adapter.fragment
                val mode = adapter.mode
                val page = pages[position]
                val fragment: Fragment
                // Cargo pages in any brand other than SELTETIA get the GF child, which receives
                // only the selected tariff id; the id is -1 when there is no parent fragment or no
                // selection.
                if (page == CarClass.GRUZ && AppConfig.flavor.brand != Brand.SELTETIA) {
                    val selectedType = parent?.tariffState
                    val selectedId = selectedType?.id ?: -1
                    fragment = OrderTypeAutoGFChildFragment()
                    val bundle = Bundle()
                    bundle.putString("ARG_MODE_NAME", mode.name)
                    bundle.putInt("ARG_SELECTED_TA_ID", selectedId)
                    fragment.arguments = bundle
                } else if (page == CarClass.TAXI && AppConfig.flavor == AppFlavor.TAXI_ONLY) {
                    val selectedType = parent?.tariffState
                    val bundle = Bundle()
                    bundle.putString("ARG_MODE_NAME", mode.name)
                    bundle.putParcelable("ARG_SELECTED_TYPE_AUTO", selectedType)
                    fragment = OrderTypeAutoTFChildFragment()
                    fragment.arguments = bundle
                } else {
                    val selectedType = parent?.tariffState
                    val filterPage = pages[position]
                    val bundle = Bundle()
                    bundle.putString("ARG_MODE_NAME", mode.name)
                    bundle.putParcelable("ARG_SELECTED_TYPE_AUTO", selectedType)
                    if (filterPage != null) {
                        bundle.putString("ARG_FILTER_PAGE", filterPage.name)
                    }
                    fragment = OrderTypeAutoTFChildFragment()
                    fragment.arguments = bundle
                }
                // A new fragment is built on each call.
                return fragment
            }
            // Kind 1, a library's cache that nothing in the app builds, stands in
            // OrderTypeFragmentFactoryInternals.kt.
            else -> return null
        }
    }
}
