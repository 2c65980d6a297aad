/*
 * Shows one page of tariffs, for one car-class filter, as a RecyclerView built in code. onCreate
 * pulls the interactors from the app component, and onCreateView uses them to build the adapter
 * and list. onCreateView also sets up the page presenter once, from the fragment arguments. The
 * view callbacks then rebuild rows, mark availability, move the selection highlight and scroll.
 * Clicks and selection changes are forwarded to the parent, but only when it is an
 * OrderTypeAutoFragment; otherwise they are dropped.
 */
package ru.seltetia.cydera.ui.screens.tariffs.fragment

import ru.seltetia.cydera.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.mvp.presenter.type_auto.TypeAutoTFPagePresenter
import unnamed.ComponentHolder
import unnamed.ArrayUtils
import unnamed.AutoCondition
import unnamed.CalculationOk
import unnamed.CallbackDispatcher2
import unnamed.CallbackDispatcher4
import unnamed.CarClass
import unnamed.MoversZoneCache
import unnamed.OptionsInteractor
import unnamed.DelegateHolder
import unnamed.DensityUtils
import unnamed.EtaInteractor
import unnamed.IntentExtras
import unnamed.OptionCompatibilityView
import unnamed.OrderData
import unnamed.OrderType
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.RealTariffHolder
import unnamed.ReferenceTariff
import unnamed.ReferenceTariffVH
import unnamed.ReferenceTariffGroup
import unnamed.ServiceReference
import unnamed.StrokeBuilder
import unnamed.Tariff
import unnamed.TariffListEntry
import unnamed.TariffPage
import unnamed.TariffManager
import unnamed.TariffRestriction
import unnamed.TariffsAdapter
import unnamed.TariffsScreenPriceUtils
import unnamed.orderState

class OrderTypeAutoTFChildFragment : MvpAppCompatFragment(), TariffPage, OptionCompatibilityView {
    var recyclerView: RecyclerView? = null
    var adapter: TariffsAdapter? = null

    @InjectPresenter
    lateinit var presenter: TypeAutoTFPagePresenter

    lateinit var tariffsInteractor: TariffManager
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var tariffAvailabilityUtils: DelegateHolder
    lateinit var tariffsScreenPriceUtils: TariffsScreenPriceUtils
    lateinit var etaInteractor: EtaInteractor

    /**
     * Defaults to ORDER and stays at its current value when the mode argument is missing or names
     * no OrderType.
     */
    private var mode: OrderType = OrderType.ORDER

    /**
     * Must run before onCreateView, because the adapter there reads every lateinit set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = ComponentHolder.getAppComponent()
        etaInteractor = appComponent.etaInteractorProvider.get() as EtaInteractor
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        // Gets its own PreparingOrderInteractor through a separate provider get() rather than
        // reusing the field set above.
        tariffAvailabilityUtils = DelegateHolder(
            appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor,
            appComponent.truckSettingsInteractorProvider.get() as MoversZoneCache
        )
        tariffsScreenPriceUtils = TariffsScreenPriceUtils(
            preparingOrderInteractor,
            tariffsInteractor,
            appComponent.optionsInteractorProvider.get() as OptionsInteractor
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The name must match an enum constant exactly; for example "EDIT" gives OrderType.EDIT,
        // while "edit" or a missing argument leaves mode unchanged.
        mode = arguments?.getString("ARG_MODE_NAME")
            ?.let { modeName -> OrderType.values().find { it.name == modeName } }
            ?: mode

        val selectedType = arguments?.let {
            IntentExtras.getParcelableCompat(it, "ARG_SELECTED_TYPE_AUTO", OrderData::class.java)
        }
        // Null when no filter page argument was given, and the presenter is then initialised with
        // a null page.
        val parsedPage = arguments?.getString("ARG_FILTER_PAGE")?.let { CarClass.parse(it) }

        // The boolean passed in is true only in EDIT or TEMPLATE mode; the adapter is also kept in
        // the field so later callbacks can reach it.
        val adapter = TariffsAdapter(
            inflater.context,
            etaInteractor,
            preparingOrderInteractor,
            tariffsInteractor,
            tariffAvailabilityUtils,
            tariffsScreenPriceUtils,
            ArrayUtils.contains(mode, OrderType.EDIT, OrderType.TEMPLATE),
            this::onItemClick,
            CallbackDispatcher4(this, 2)
        ).also { this.adapter = it }

        recyclerView = RecyclerView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            id = View.generateViewId()
            // Turning off clipping lets rows scroll through the padding set below instead of being
            // cut at its edge.
            setClipToPadding(false)
            this.adapter = adapter
            layoutManager = MLinearLayoutManager(inflater.context)
        }

        // Color 0 is fully transparent as an ARGB int.
        recyclerView?.addItemDecoration(
            StrokeBuilder(layoutInflater.context).apply {
                color = 0
                setStrokeWidthDp(DensityUtils.dp(4f).toFloat())
            }.build()
        )

        val dp16 = resources.getDimensionPixelSize(R.dimen.type_auto_tf_padding)
        val dp140 = resources.getDimensionPixelSize(R.dimen.type_auto_list_height)
        // The bottom inset uses the list-height dimension rather than the 16dp-style padding.
        recyclerView?.setPadding(dp16, dp16, dp16, dp140)

        // The presenter survives view recreation, so it is set up only once
        val pagePresenter = tariffPagePresenter()
        // Order matters here. The page is stored before init, and the list is rebuilt before the
        // selection so selectTariffIfPresent can find the tariff. A default tariff is picked only
        // if nothing was selected.
        if (!pagePresenter.initialized) {
            pagePresenter.initialized = true
            pagePresenter.page = parsedPage
            pagePresenter.init(mode, parsedPage)
            pagePresenter.rebuildTariffList()
            if (selectedType != null) {
                pagePresenter.selectTariffIfPresent(selectedType)
            }
            if (pagePresenter.currentTariff == null) {
                pagePresenter.selectDefaultTariff()
            }
        }

        return recyclerView
    }

    private fun onItemClick(view: View) {
        // A row click selects the row's tariff (CallbackDispatcher2 kind 6 holds the body).
        CallbackDispatcher2(this, 6).invoke(view)
    }

    /**
     * Forwards only when the parent is an OrderTypeAutoFragment; under any other parent the click
     * does nothing.
     */
    override fun onTariffClick(tariff: Tariff) {
        (parentFragment as? OrderTypeAutoFragment)?.showTariffDetails(tariff)
    }

    override fun onTariffInfoClick(tariff: Tariff) {
        (parentFragment as? OrderTypeAutoFragment)?.showTariffDialog(tariff)
    }

    override fun onTariffPageSelected(page: CarClass, tariff: OrderData) {
        (parentFragment as? OrderTypeAutoFragment)?.selectPageTariff(page, tariff)
    }

    /**
     * Replaces all adapter rows. Every entry starts available and is marked unavailable only in
     * one case: prices are not expanded, the calculation is CalculationOk, a restriction exists,
     * and that restriction does not allow the entry's typeId with the order's selected optionId.
     */
    override fun showTariffs(list: List<TariffListEntry>) {
        adapter?.let { currentAdapter ->
            val interactor = currentAdapter.preparingOrderInteractor
            val entries = currentAdapter.items
            entries.clear()
            for (entry in list) {
                var available = true
                if (!currentAdapter.expandedPrices) {
                    // This cast throws if the adapter holds any other PreparingOrderInteractor
                    // implementation.
                    val orderInteractor = interactor as PreparingOrderInteractorImpl
                    if (orderInteractor.orderState().calculation() is CalculationOk &&
                        orderInteractor.orderState().restriction() != null
                    ) {
                        val orderState = orderInteractor.orderState()
                        val typeId = entry.tariff().typeId()
                        val selectedValue = orderState.order().extras.optionId
                        val restriction = orderState.restriction()
                        if (restriction == null || !(restriction as TariffRestriction).allows(typeId, selectedValue)) {
                            available = false
                        }
                    }
                }
                // Entries that are neither ReferenceTariffVH nor RealTariffHolder are dropped from
                // the list.
                when (entry) {
                    is ReferenceTariffVH -> entries.add(ReferenceTariffGroup(entry, available))
                    is RealTariffHolder -> entries.add(AutoCondition(entry, available))
                }
            }
            currentAdapter.updateItems()
        }
    }

    fun tariffPagePresenter(): TypeAutoTFPagePresenter = presenter

    override fun selectTariff(tariff: OrderData) {
        tariffPagePresenter().selectTariffIfPresent(tariff)
    }

    override fun refreshList() {
        adapter?.updateItems()
    }

    /**
     * Makes one pass that rewrites the selection flags and records the previously and newly
     * selected rows, then refreshes only those two. For example, moving the selection from row 1
     * to row 4 gives old=1 and new=4, and both are rebound. If several rows match, the last one
     * wins.
     */
    override fun updateSelection(page: CarClass?, tariff: OrderData) {
        adapter?.let { currentAdapter ->
            val items = currentAdapter.items
            var newSelectedIndex = -1
            var oldSelectedIndex = -1

            items.forEachIndexed { index, entry ->
                when (entry) {
                    is ReferenceTariffGroup -> {
                        // Read before the options are rewritten, so it reflects the selection as
                        // it was.
                        val wasSelected = entry.hasSelected()
                        entry.items.forEach { referenceOption ->
                            val reference = entry.tariff
                            val withOption = tariff as? ServiceReference
                            // An option is enabled only for a non-switchToTab reference whose real
                            // tariff hash and option id both match the ServiceReference; a plain
                            // tariff disables every option.
                            referenceOption.enabled = !reference.switchToTab && withOption != null &&
                                withOption.cachedHash == reference.realTariff.cachedHash &&
                                withOption.optionId == referenceOption.option.id
                            if (referenceOption.enabled) {
                                newSelectedIndex = index
                            }
                        }
                        if (wasSelected) {
                            oldSelectedIndex = index
                        }
                    }
                    is AutoCondition -> {
                        val newSelected = entry
                        val previousSelected = entry.autoSource

                        // The old flag is read before it is overwritten, so oldSelectedIndex and
                        // newSelectedIndex describe before and after.
                        if (previousSelected.realTariff.cachedHash == tariff.cachedHash) {
                            newSelectedIndex = index
                        }
                        if (newSelected.selected) {
                            oldSelectedIndex = index
                        }
                        newSelected.selected = previousSelected.realTariff.cachedHash == tariff.cachedHash
                    }
                }
            }

            // -1 means no row was found; getOrNull additionally guards indices past the list end.
            if (oldSelectedIndex != -1) {
                items.getOrNull(oldSelectedIndex)?.let(currentAdapter::applyPriceLabel)
                currentAdapter.notifyItemChanged(oldSelectedIndex)
            }
            if (newSelectedIndex != -1) {
                items.getOrNull(newSelectedIndex)?.let(currentAdapter::applyPriceLabel)
                currentAdapter.notifyItemChanged(newSelectedIndex)
            }
        }

        // ServiceReference tariffs are matched against group rows and all other tariffs against
        // AutoCondition rows, both by cachedHash; the result is -1 when nothing matches or there
        // is no adapter.
        val targetIndex = adapter
            ?.items
            ?.indexOfFirst { entry ->
                when {
                    tariff is ServiceReference && entry is ReferenceTariffGroup ->
                        entry.tariff.realTariff.cachedHash == tariff.cachedHash
                    tariff !is ServiceReference && entry is AutoCondition ->
                        entry.autoSource.realTariff.cachedHash == tariff.cachedHash
                    else -> false
                }
            }
            ?: -1

        if (targetIndex != -1) {
            // Any exception here, such as requireContext failing on a detached fragment, is
            // swallowed so the parent below is still notified.
            runCatching {
                val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
                // Offsets the target row by half the spacing dimension from the top.
                layoutManager?.scrollToPositionWithOffset(
                    targetIndex,
                    requireContext().resources.getDimensionPixelSize(R.dimen.type_auto_tf_spacing) / 2
                )
            }
        }

        (parentFragment as? OrderTypeAutoFragment)?.onPageTariffChanged(page, tariff)
    }

    override fun onDataRefreshed(status: Int) {
        adapter?.updateItems()
    }

    /**
     * Passes the status through unchanged as an error to the parent.
     */
    override fun onTariffIdChanged(status: Int) {
        (parentFragment as? OrderTypeAutoFragment)?.showError(status)
    }

    /**
     * Returns null instead of throwing when called before the presenter has been injected.
     */
    override fun getSelectedTariff(): OrderData? =
        if (this::presenter.isInitialized) tariffPagePresenter().currentTariff else null
}
